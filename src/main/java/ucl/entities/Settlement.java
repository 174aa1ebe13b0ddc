package ucl.entities;

import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import repast.simphony.engine.schedule.ScheduledMethod;

import ucl.model.SettlementModel;

/**
 * Class defining Settlement, and relationships between Settlements
 *
 */
public class Settlement {

	/**
	 * Location of the settlement
	 */
	public Point point;
	/**
	 * Name of the settlement
	 */
	public String name;
	/**
	 * an Id number for the site. Same as CAT in shapefile
	 */
	public int idN;

	/**
	 * Scaled size of the settlement
	 */
	public int numberSize;
	/**
	 * Scaled size variability
	 */
	public double numberSize_sd;
	/**
	 * X of the Settlement
	 */
	public double x;
	/**
	 * Y of the Settlement
	 */
	public double y;
	/**
	 * Size of the Settlements catchment
	 */
	public double size;
	/**
	 * Parameter to overall size of settlement benefit
	 */
	public double alpha;
	/**
	 * Parameter to settlement's benefit loss with distance
	 */
	public double beta;
	/**
	 * Settlement's quality (exogenous)
	 */
	public double benefitMultiplier;
	/**
	 * Settlement's quality variability (exogenous)
	 */
	public double benefitMultiplier_sd;

	/**
	 * CBENEFIT from the shapefile. Range of choice multiplies it by the number of people.
	 */
	public double settlementBenefit;

	/**
	 * Travel cost to other Settlements
	 */
	public Map<Integer, Double> travelCosts = new HashMap<Integer, Double>();

	/**
	 * People in this settlement
	 */
	public List<Agent> people = new ArrayList<Agent>();

	/**
	 * net flow out of a Settlement
	 */
	public double flow;
	/**
	 * net flow of variability (exogenous)
	 */
	public double flow_sd;
	/**
	 * Range of choice of the Settlement, relative to the point of origin (other settlements) for
	 * each agent living in it.
	 */
	public Map<Agent, Double> rangeOfChoice = new HashMap<Agent, Double>();

	/**
	 * people passed through this settlement, and the settlements they originated from
	 */
	public Map<Integer, Integer> peopleCities = new HashMap<Integer, Integer>();

	/**
	 * Each settlement gets its own SettlementModel, but its totalFlow is static and shared.
	 */
	public SettlementModel model;

	/**
	 * getModel() is non-null unless setModel replaces the model.
	 */
	public Settlement() {
		model = new SettlementModel();
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Returns the live list. createPeople and determineRelocate add and remove agents through it.
	 */
	public List<Agent> getPeople() {
		return people;
	}

	/**
	 * Replacing the list does not change the settlement field of the agents in it.
	 */
	public void setPeople(List<Agent> people) {
		this.people = people;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdN() {
		return idN;
	}

	public void setIdN(int idN) {
		this.idN = idN;
	}

	public Map<Integer, Double> getTravelCosts() {
		return travelCosts;
	}

	public void setTravelCosts(Map<Integer, Double> travelCosts) {
		this.travelCosts = travelCosts;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(double beta) {
		this.beta = beta;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public double getFlow() {
		return flow;
	}

	public void setFlow(double flow) {
		this.flow = flow;
	}

	public Map<Agent, Double> getRangeOfChoice() {
		return rangeOfChoice;
	}

	public void setRangeOfChoice(Map<Agent, Double> rangeOfChoice) {
		this.rangeOfChoice = rangeOfChoice;
	}

	public Map<Integer, Integer> getPeopleCities() {
		return peopleCities;
	}

	public void setPeopleCities(Map<Integer, Integer> peopleCities) {
		this.peopleCities = peopleCities;
	}

	public double getBenefitMultiplier() {
		return benefitMultiplier;
	}

	public void setBenefitMultiplier(double benefitMultiplier) {
		this.benefitMultiplier = benefitMultiplier;
	}

	public SettlementModel getModel() {
		return model;
	}

	public void setModel(SettlementModel model) {
		this.model = model;
	}

	public int getNumberSize() {
		return numberSize;
	}

	public void setNumberSize(int numberSize) {
		this.numberSize = numberSize;
	}

	public double getNumberSize_sd() {
		return numberSize_sd;
	}

	public void setNumberSize_sd(double numberSize_sd) {
		this.numberSize_sd = numberSize_sd;
	}

	public double getFlow_sd() {
		return flow_sd;
	}

	public void setFlow_sd(double flow_sd) {
		this.flow_sd = flow_sd;
	}

	public double getBenefitMultiplier_sd() {
		return benefitMultiplier_sd;
	}

	public void setBenefitMultiplier_sd(double benefitMultiplier_sd) {
		this.benefitMultiplier_sd = benefitMultiplier_sd;
	}

	public double getSettlementBenefit() {
		return settlementBenefit;
	}

	public void setSettlementBenefit(double settlementBenefit) {
		this.settlementBenefit = settlementBenefit;
	}

	/**
	 * Infinite priority runs this before every Agent step each tick, so flow and totalFlow are
	 * reset before agents add to them.
	 */
	@ScheduledMethod(start = 1, interval = 1, priority = Double.POSITIVE_INFINITY, pick = Long.MAX_VALUE)
	public void step() {
		//create calculation
		if (model == null) {
			model = new SettlementModel();
		}
		model.run(this);
	}

	/**
	 * There is no ScheduledMethod annotation, so the scheduler does not call this.
	 */
	public void stepTwo() {
		//run calculation
		model.runSecond(this);
	}

}
