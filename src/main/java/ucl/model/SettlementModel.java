package ucl.model;

import ucl.entities.Agent;
import ucl.entities.Settlement;

/**
 * The model that settlements run
 * 
 */
public class SettlementModel implements Model {

	// the operation cost of receiving benefit and conducting work/trade in a
	// settlement
	public static double operationCost = 1.0;

	/**
	 * Static and shared by all settlements. Every clearFlow resets it, and agents add to it later
	 * in the same tick.
	 */
	public static double totalFlow = 0.0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ucl.model.Model#run(java.lang.Object)
	 */
	public void run(Object c) {
		// Runs before the agents each tick, so the flows they add start from zero.
		clearFlow((Settlement) c);

	}

	public void runSecond(Object c) {

	}

	/**
	 * Every time step the attractiveness of each settlement is assessed based
	 * on:
	 * 
	 * 1. The number of people in the settlement and the number of people
	 * from the agent's originating settlement in it
	 * 2. The extent to which the settlement offers benefits
	 */
	public void calculateSocioEnvironment(Settlement c, Agent p) {

		// base range of choice is 1
		double totalP = 1;

		// if there are no other agents from the same origins in the settlement
		if (!c.getPeopleCities().containsKey(p.originalSettlement)) {

			// the range of choice is influenced by the (spatially explicit,
			// exogenous) benefits of each settlement
			totalP = c.getPeople().size() * c.getSettlementBenefit();
			// Without same-origin people the agent's own multiplier is not used. For example, 10
			// people with benefit 2 give 20.
			c.rangeOfChoice.put(p, totalP);
			return;
		} else {// if there are agents from the same origins in the settlement

			// the range of choice is influenced by the positive bias coming
			// from the number of other agents from the same origins
			double people = c.getPeople().size()
					+ c.getPeopleCities().get(p.originalSettlement);

			// the agent's benefit multiplier now also interacts with the
			// (possibly spatially explicit) exogenous settlement benefits
			// for each settlement.
			totalP = people * p.getBenefitMultiplier()
					* c.getSettlementBenefit();
			// Same-origin people are counted in the people list and again here. For example, 10
			// people including 3 from the origin, multiplier 1.5 and benefit 2 give (10+3)*1.5*2 =
			// 39.
			c.rangeOfChoice.put(p, totalP);
		}

	}

	public void calculateTotalNetFlow(Settlement c) {

	}

	public void clearFlow(Settlement c) {
		c.flow = 0.0;
		// Every settlement resets this, so the order among settlements doesn't matter as long as
		// all run before the agents.
		totalFlow = 0;
	}

}
