package ucl.context;

import cern.jet.random.Normal;

import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import repast.simphony.context.Context;
import repast.simphony.context.space.graph.NetworkFactoryFinder;
import repast.simphony.dataLoader.ContextBuilder;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;
import repast.simphony.space.graph.Network;

import ucl.entities.Agent;
import ucl.entities.Settlement;
import ucl.entities.SettlementEdge;
import ucl.model.AgentSettlementModel;
import ucl.model.SettlementModel;
import ucl.output.Outputter;
import ucl.output.SettlementOutputter;
import ucl.output.ShapeFileLoader;

/**
 * The first class to initialise the model.
 *
 * This class defines the methods to create the environment for settlements
 * and people to live in. It reads the shp file provided, and creates the corresponding settlements.
 * Then all people are mapped to their corresponding settlements in patterns described in ucl.model.
 */
public class ContextCreator<T> implements ContextBuilder<T> {
	/**
	 * Shared static list read by the models through ContextCreator.cities. Its order is the
	 * shapefile record order, and createPeople and createNetworkCities both iterate it.
	 */
	public static List<Settlement> cities = new ArrayList<Settlement>();
	private Network<Settlement> cNetwork;

	/*
	 * (non-Javadoc)
	 *
	 * @see repast.simphony.dataLoader.ContextBuilder#build(repast.simphony.context.Context)
	 */
	public Context build(Context<T> context) {

		// The list is static and outlives a run, so without clearing, a second run in the same JVM
		// would still hold the previous run's settlements.
		cities.clear();
		// Directed network named "Flow". AgentSettlementModel looks it up by this exact name with
		// getProjection("Flow").
		cNetwork = (Network<Settlement>) NetworkFactoryFinder
				.createNetworkFactory(null).createNetwork("Flow", context,
						true);

		Outputter.runNumber = RunState.getInstance().getRunInfo()
				.getRunNumber();

		Outputter.started = false;

		Parameters p = RunEnvironment.getInstance().getParameters();

		String loc = p.getValueAsString("scenarioData");

		// The parameter is read as a Double and truncated, e.g. 100.7 ends at tick 100.
		double endTick = ((Double) p.getValue("endTick")).intValue();

		int people = p.getInteger("peoplePerSite");
		double operationCost = p.getDouble("operationCost");
		double moveProbability = p.getDouble("moveProbability");

		// Order matters: createPeople iterates the settlements filled here, and
		// createNetworkCities links them.
		createSettlement(loc, context, p);

		createPeople(context, people, p);

		createNetworkCities();

		SettlementModel.operationCost = operationCost;
		AgentSettlementModel.moveProbability = moveProbability;

		RunEnvironment.getInstance().endAt(endTick);

		return context;
	}

	@SuppressWarnings("unchecked")
	public void createSettlement(String location, Context context, Parameters par) {
		cities.clear();
		List<Map<String, Object>> data = ShapeFileLoader
				.shpLoader(new File(location));
		double bMultiplier = par.getDouble("benefitMultiplier");
		for (Map m : data) {
			Settlement c = new Settlement();
			Point p = (Point) m.get("the_geom");
			/*
			 * we are expecting a CAT variable defined in the shapefile
			 */
			int id = -1; // id of the settlement
			try {
				// The loader may give CAT as Integer or Long. A Long is narrowed with intValue.
				id = (Integer) m.get("CAT");
			} catch (java.lang.ClassCastException e) {
				id = ((Long) m.get("CAT")).intValue();
			}
			/*
			 * we are expecting a name variable defined in shape file
			 */
			String name = (String) m.get("SITE_NAME");

			// settlement benefit
			double cBenefit = (Double) m.get("CBENEFIT");

			// site size
			double eS = (Double) m.get("SIZE");

			/*
			 * we are expecting an EXOGENOUS variable defined in the shape file To implement the
			 * initial pull of people
			 */
			double eX = (Double) m.get("EXOGENOUS") + bMultiplier;

			double eX_sd = (Double) m.get("EXOG_SD");

			/*
			 * coordinates of the settlement's point
			 */
			double x = p.getX();
			double y = p.getY();

			/*
			 * we are expecting travel costs to all cities, as POINT1 .. POINTn
			 */
			for (int i = 1; i <= data.size(); i++) {
				// Keys POINT1..POINTn, where n is the number of records, stored under 1..n. The
				// models look costs up by idN, so CAT values must fall in 1..n. A missing field
				// unboxes null and throws NullPointerException.
				double v = (Double) m.get("POINT" + Integer.toString(i));

				// store the travel cost to settlement i
				c.getTravelCosts().put(i, v);
			}

			// set the attributes on the settlement
			c.setPoint(p);
			c.setX(x);
			c.setY(y);
			c.setName(name);
			c.setIdN(id);
			c.setSize(eS);
			c.setBenefitMultiplier(eX);
			c.setBenefitMultiplier_sd(eX_sd);
			c.setSettlementBenefit(cBenefit);

			// The same alpha and beta go to every settlement.
			double alpha = (Double) par.getValue("alpha");
			double beta = (Double) par.getValue("beta");
			c.setAlpha(alpha);
			c.setBeta(beta);

			context.add(c);

			cities.add(c);
		}

		// put the outputer into the context
		SettlementOutputter co = new SettlementOutputter();
		// One outputter for all settlements, added after the loop.
		context.add(co);
	}

	/**
	 * Creates the people of each settlement.
	 * Each person's benefit multiplier is drawn from a normal distribution around the
	 * benefit multiplier of the settlement they live in.
	 */
	public void createPeople(Context context, int people, Parameters pp) {
		// Agent ids run on across settlements, e.g. 3 settlements with 10 people each give ids
		// 0..29.
		Iterator<Settlement> ic = cities.iterator();
		int ii = 0;
		while (ic.hasNext()) {
			Settlement c = ic.next();
			for (int i = 0; i < people; i++) {
				// create a normal distribution
				double bm = c.benefitMultiplier;
				double sdbm = c.benefitMultiplier_sd;
				// The mean is EXOGENOUS plus the benefitMultiplier parameter, and the standard
				// deviation is EXOG_SD, both set in createSettlement.
				Normal normal = RandomHelper.createNormal(bm, sdbm);
				double nbm = normal.nextDouble();
				Agent p = new Agent(ii, c.getIdN());
				// A negative draw is clamped to 0.
				p.setBenefitMultiplier(Math.max(nbm, 0));
				c.getPeople().add(p);
				p.setSettlement(c);
				p.setOriginalSettlement(c.idN);
				context.add(p);
				ii = ii + 1;
			}

		}
	}

	/**
	 * Method to add a directed edge to the Flow network from every settlement to every other
	 * settlement
	 */
	public void createNetworkCities() {
		for (int ii = 0; ii < cities.size(); ii++) {
			Settlement c = cities.get(ii);
			// Removing c keeps the inner loop from pairing it with itself. Reinserting at the same
			// index keeps the outer order. n settlements give n*(n-1) directed edges, e.g. 4 give
			// 12.
			cities.remove(c);
			for (int i = 0; i < cities.size(); i++) {
				Settlement cc = cities.get(i);
				SettlementEdge cef = new SettlementEdge(c, cc);
				SettlementEdge cef1 = new SettlementEdge(c, cc);
				cNetwork.addEdge(cef);
			}
			cities.add(ii, c);
		}
	}

}
