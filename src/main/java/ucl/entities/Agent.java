package ucl.entities;

import java.util.HashMap;
import java.util.Map;

import repast.simphony.engine.schedule.ScheduledMethod;

import ucl.model.AgentSettlementModel;
import ucl.model.Model;

/**
 * Agents can travel between settlements or relocate.
 *
 */
public class Agent {
	/**
	 * original settlement number
	 */
	public int originalSettlement;
	/**
	 * Agent number, unique
	 */
	private int agentNumber;

	/**
	 * The settlement the agent currently lives in
	 */
	public Settlement settlement;

	/**
	 * The model the agent implements
	 */
	private Model model;

	/**
	 * netflow from settlement
	 */
	public double flow;

	/**
	 * probability of relocation
	 */
	public double relocation;
	/**
	 * individual multiplier to a settlements quality
	 */
	public double benefitMultiplier;

	/**
	 * probability distribution of flow to each settlements
	 */
	public Map<Settlement, Double> flowToSettlementProbability = new HashMap<Settlement, Double>();


	/**
	 * settlementId is the idN of the settlement the agent starts in.
	 */
	public Agent(int id, int settlementId) {
		this.agentNumber = id;
		this.originalSettlement = settlementId;
	}

	public int getOriginalSettlement() {
		return originalSettlement;
	}

	public void setOriginalSettlement(int originalSettlement) {
		this.originalSettlement = originalSettlement;
	}

	public int getAgentNumber() {
		return agentNumber;
	}

	public void setAgentNumber(int agentNumber) {
		this.agentNumber = agentNumber;
	}

	public Settlement getSettlement() {
		return settlement;
	}

	public void setSettlement(Settlement settlement) {
		this.settlement = settlement;
	}

	public double getBenefitMultiplier() {
		return benefitMultiplier;
	}

	public void setBenefitMultiplier(double benefitMultiplier) {
		this.benefitMultiplier = benefitMultiplier;
	}

	public double getFlow() {
		return flow;
	}

	public void setFlow(double flow) {
		this.flow = flow;
	}

	public double getRelocation() {
		return relocation;
	}

	public void setRelocation(double relocation) {
		this.relocation = relocation;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<Settlement, Double> getFlowToSettlementProbability() {
		return flowToSettlementProbability;
	}

	public void setFlowToSettlementProbability(
			Map<Settlement, Double> flowToSettlementProbability) {
		this.flowToSettlementProbability = flowToSettlementProbability;
	}

	/**
	 * Priority 3 runs before stepTwo (priority 1) in the same tick, and after Settlement.step,
	 * which has infinite priority and resets flows first.
	 */
	@ScheduledMethod(start = 1, interval = 1, priority = 3, pick = Long.MAX_VALUE)
	public void step() {
		// The model is created on first use. stepTwo relies on this having run earlier in the same
		// tick.
		if (model == null)
			model = new AgentSettlementModel();
		//run calculation
		model.run(this);
	}

	@ScheduledMethod(start = 1, interval = 1, priority = 1, pick = Long.MAX_VALUE)
	public void stepTwo() {
		//run calculation
		model.runSecond(this);
	}

}
