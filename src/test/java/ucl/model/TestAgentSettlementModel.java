package ucl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import repast.simphony.context.Context;
import repast.simphony.context.space.graph.NetworkFactoryFinder;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunInfo;
import repast.simphony.engine.environment.RunState;
import repast.simphony.parameter.ParametersCreator;
import repast.simphony.space.graph.Network;

import ucl.context.ContextCreator;
import ucl.entities.Agent;
import ucl.entities.Settlement;
import ucl.entities.SettlementEdge;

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
			s.setSettlementBenefit(0.5);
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

			// Appends to the shared static list, so each test clears it first.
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

		// Every agent should have a flow of 2.0: each settlement's range of
		// choice is 10 people x benefit 0.5 = 5, and the travel cost of 5 gives
		// 5 * exp(-ln 5) = 1.0 for each of the two settlements, as the cost of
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
	 * Sets up the master context and its complete directed Flow network over the cities, with a
	 * peoplePerSite parameter, as ContextCreator does
	 */
	public void createNetwork(int peoplePerSite) {
		ParametersCreator creator = new ParametersCreator();
		creator.addParameter("peoplePerSite", int.class, peoplePerSite, false);
		RunEnvironment.init(null, null, creator.createParameters(), false);
		Context<Object> context = new Context<Object>();
		RunState.init(new RunInfo(1)).setMasterContext(context);
		Network<Object> flowN = NetworkFactoryFinder.createNetworkFactory(null).createNetwork("Flow", context, true);
		for (Settlement s : ContextCreator.cities) {
			for (Settlement t : ContextCreator.cities) {
				if (s != t) {
					flowN.addEdge(new SettlementEdge(s, t));
				}
			}
		}
	}

	/**
	 * Functional test of a relocation: an agent below the average flow moves to the settlement
	 * relocate picks, and one above it stays
	 */
	@Test
	public void testDetermineRelocate() {
		ContextCreator.cities.clear();
		AgentSettlementModel acm = new AgentSettlementModel();
		AgentSettlementModel.moveProbability = 1.0;

		// create the test settlements: away has a positive flow, home a negative one
		this.createSettlement();
		Settlement away = ContextCreator.cities.get(0);
		Settlement home = ContextCreator.cities.get(1);
		createNetwork(10);
		// an average flow of 40 / (10 x 2) = 2 per agent
		SettlementModel.totalFlow = 40;

		Agent stays = away.getPeople().get(0);
		stays.flow = 3;
		acm.determineRelocate(stays);
		Assert.assertSame(away, stays.settlement);

		// an agent from settlement 0, the last one from there in home, with a flow of 1
		Agent p = home.getPeople().get(0);
		p.originalSettlement = 0;
		home.peopleCities.put(0, 1);
		acm.determineRelocate(p);

		Assert.assertSame(away, p.settlement);
		Assert.assertEquals(9, home.getPeople().size());
		Assert.assertEquals(11, away.getPeople().size());
		Assert.assertTrue(away.getPeople().contains(p));
		Assert.assertFalse(home.peopleCities.containsKey(0));
		Assert.assertEquals(Integer.valueOf(1), away.peopleCities.get(0));
		Network flowN = (Network) RunState.getInstance().getMasterContext().getProjection("Flow");
		Assert.assertEquals(1.0, ((SettlementEdge) flowN.getEdge(home, away)).getUsed(), 0.0);
		Assert.assertEquals(0.0, ((SettlementEdge) flowN.getEdge(away, home)).getUsed(), 0.0);
	}

	/**
	 * relocate picks the smallest w_li among settlements with positive flow, whatever the others
	 * give, and the smallest among the others only when no flow is positive
	 */
	@Test
	public void testRelocate() {
		ContextCreator.cities.clear();
		// home (idN 1) and settlements 2 to 4, at travel costs 100, 100 and 1 from home
		double[] flows = { 0, 1, 10, -1 };
		double[] costs = { 0, 100, 100, 1 };
		for (int i = 0; i < 4; i++) {
			Settlement s = new Settlement();
			s.setIdN(i + 1);
			s.flow = flows[i];
			ContextCreator.cities.add(s);
			ContextCreator.cities.get(0).getTravelCosts().put(i + 1, costs[i]);
		}
		createNetwork(10);
		Agent p = new Agent(0, 1);
		p.benefitMultiplier = 1;
		p.settlement = ContextCreator.cities.get(0);

		// w_li: 100 / 1 = 100 and 100 / 10 = 10 with positive flow, 1 x 1 = 1 without
		Assert.assertSame(ContextCreator.cities.get(2), new AgentSettlementModel().relocate(p));

		// with no positive flow: 500, 500 and 1
		ContextCreator.cities.get(1).flow = -5;
		ContextCreator.cities.get(2).flow = -5;
		Assert.assertSame(ContextCreator.cities.get(3), new AgentSettlementModel().relocate(p));
	}

	/**
	 * A travel cost of 0 is left out of the log: the flow to each settlement is its range of
	 * choice
	 */
	@Test
	public void testFlowFromTownsZeroCost() {
		ContextCreator.cities.clear();
		SettlementModel.operationCost = 0.0;
		this.createSettlement();
		// settlement 1 has a travel cost of 0 to idN 1, and so to both settlements
		Agent p = ContextCreator.cities.get(1).getPeople().get(0);
		new AgentSettlementModel().flowFromTowns(p);
		Assert.assertEquals(5.0 + 5.0, p.flow, 0.0);
	}

}
