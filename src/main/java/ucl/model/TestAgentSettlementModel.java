package ucl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.parameter.ParametersCreator;

import ucl.context.ContextCreator;
import ucl.entities.Agent;
import ucl.entities.Settlement;

public class TestAgentSettlementModel {

	static {
		// Sets up RunEnvironment once for the class with a single parameter, epsilon.
		ParametersCreator creator = new ParametersCreator();
		creator.addParameter("epsilon", double.class, 1.0, false);
		RunEnvironment.init(null, null, creator.createParameters(), false);

	}

	/**
	 * Create the agents for the class to work with
	 *
	 * @param ps
	 */
	public void createPeople(List<Agent> ps, int n, int cn, Settlement s) {
		for (int i = 0; i < n; i++) {
			Agent p = new Agent(i, cn);
			// Fixed multiplier and flow so results don't depend on random draws.
			p.benefitMultiplier = 1;
			p.flow = 1;
			p.settlement = s;
			// add the agent to the list
			ps.add(p);
		}
	}

	/**
	 * Create the settlements to work with
	 */
	public void createSettlement() {

		Map<Integer, Double> costs1 = new HashMap<Integer, Double>();
		Map<Integer, Double> costs2 = new HashMap<Integer, Double>();
		// Both settlements get idN 1, so lookups by idN hit key 1. From settlement 0 the cost is
		// 5, and from settlement 1 it is 0.
		costs1.put(0, 0.0);
		costs1.put(1, 5.0);
		costs2.put(0, 5.0);
		costs2.put(1, 0.0);

		List<Agent> totalP = new ArrayList<Agent>();

		for (int i = 0; i < 2; i++) {
			Settlement s = new Settlement();
			s.setAlpha(1.0);
			s.setBeta(1.0);
			s.setBenefitMultiplier(1.0);
			if (i == 1) {
				// Opposite flows give relocate one positive and one negative target.
				s.flow = -10;
			} else {
				s.flow = 10;
			}
			s.setIdN(1);
			s.setModel(new SettlementModel());
			s.setName("name");
			List<Agent> ps = new ArrayList<Agent>();
			createPeople(ps, 10, i, s);
			totalP.addAll(ps);
			s.setPeople(ps);

			if (i == 0) {
				s.setTravelCosts(costs1);
			} else {
				s.setTravelCosts(costs2);
			}

			// Appends to the shared static list, and only testProbabilityOfVisit clears it first,
			// so the list's size depends on test order.
			ContextCreator.cities.add(s);
		}
		// assign ranges of choice to the agents
		for (int i = 0; i < totalP.size(); i++) {
			Agent p = totalP.get(i);
			for (int t = 0; t < ContextCreator.cities.size(); t++) {
				Settlement s = ContextCreator.cities.get(t);
				// Preset to 1.0 for every pair. flowFromTowns recomputes it through
				// calculateSocioEnvironment.
				s.rangeOfChoice.put(p, 1.0);
			}
		}
	}

	/**
	 * Functional test for using an agent to calculate the probability of node's
	 * visit
	 */
	@Test
	public void testProbabilityOfVisit() {
		ContextCreator.cities.clear();
		// create the agent model
		AgentSettlementModel acm = new AgentSettlementModel();

		// cost of operation is zero
		SettlementModel.operationCost = 0.0;

		// create the test settlements
		this.createSettlement();

		// every settlements should have the same probability that the agent
		// visits for the first time

		Iterator<Settlement> si = ContextCreator.cities.iterator();

		SettlementModel cm = new SettlementModel();

		Settlement s = si.next();

		// Resets s.flow and the static totalFlow so the check on s.flow counts only these agents.
		cm.clearFlow(s);

		List<Agent> ps = s.getPeople();

		// Every agent should have a flow of 2.0 because again all the
		// settlements have the same range of choice.
		// Also all settlements need to have the same distance, and the cost of
		// operation is zero.
		for (Agent p : ps) {
			// operationCost is static, so the 0.0 set above stays for later tests.
			acm.flowFromTowns(p);
			Assert.assertTrue(p.flow == 2.0);
		}

		// every agent would have the same flow, and there are 10 agents, so
		// the current settlement should have and 10*2
		Assert.assertTrue(s.flow == 20);

	}

	/**
	 * Functional test to check the distribution of relocations and see if they
	 * are valid
	 */
	@Test
	public void testDetermineRelocate() {
		AgentSettlementModel acm = new AgentSettlementModel();

		// create the test settlements
		this.createSettlement();

		Iterator<Settlement> si = ContextCreator.cities.iterator();
		while (si.hasNext()) {
			Settlement s = (Settlement) si.next();
			List<Agent> ps = s.getPeople();
			for (Agent agent : ps) {
			}

		}

	}

}
