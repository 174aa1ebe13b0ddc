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

/**
 * JUnit tests of settlement model
 */
public class TestSettlementModel {
	/**
	 * needs to init Repast environment to get RunEnvironment.getInstance() calls
	 */
	static {
		// Registers an "epsilon" parameter so that RunEnvironment has a parameter set. The static
		// block runs once, on class load, before any test.
		ParametersCreator creator = new ParametersCreator();
		creator.addParameter("epsilon", Double.TYPE, 1.0, false);
		RunEnvironment.init(null, null, creator.createParameters(), false);
	}

	public void createPeople(List<Agent> ps, int n, int cn, Settlement s) {
		for (int i = 0; i < n; i++) {
			Agent p = new Agent(n, cn);
			p.benefitMultiplier = 1.0;
			p.settlement = s;
			ps.add(p);
		}
	}

	public void createSettlement() {
		Map<Integer, Double> costs1 = new HashMap<Integer, Double>();
		Map<Integer, Double> costs2 = new HashMap<Integer, Double>();
		costs1.put(0, 0.0);
		costs1.put(1, 5.0);
		costs2.put(0, 5.5);
		costs2.put(1, 0.0);
		for (int i = 0; i < 2; i++) {
			Settlement s = new Settlement();
			s.setAlpha(1);
			s.setBeta(1);
			s.setBenefitMultiplier(1.0);
			s.setFlow(1);
			s.setSettlementBenefit(1.0);
			s.setIdN(1);
			s.setModel(new SettlementModel());
			s.setName("name");
			List<Agent> ps = new ArrayList<Agent>();
			// 10 people, country number i, living in settlement s
			createPeople(ps, 10, i, s);
			s.setPeople(ps);
			// Seeds the first agent's entry with 1.0, so the assertion can show that
			// calculateSocioEnvironment overwrote it.
			s.rangeOfChoice.put(ps.get(0), 1.0);
			s.setSize(1);
			if (i == 0) {
				s.setTravelCosts(costs1);
			} else {
				s.setTravelCosts(costs2);
			}
			// Appends to the shared static list, so each test clears it first.
			ContextCreator.cities.add(s);
		}
	}

	@Test
	public void testCalculateSocioEnvironment() {
		ContextCreator.cities.clear();
		SettlementModel acm = new SettlementModel();
		createSettlement();

		Iterator<Settlement> si = ContextCreator.cities.iterator();
		Map<Agent, Double> reachableRew = new HashMap<Agent, Double>();
		while (si.hasNext()) {
			Settlement s = si.next();
			acm.calculateSocioEnvironment(s, s.getPeople().get(0));
			// Exact double comparison; 10 people x benefit 1.0 must give exactly 10.0.
			Assert.assertTrue(s.getRangeOfChoice().get(s.getPeople().get(0)) == 10.0);
		}

	}

	@Test
	public void testClearFlow() {
		ContextCreator.cities.clear();
		SettlementModel acm = new SettlementModel();
		createSettlement();
		SettlementModel.totalFlow = 5;

		Iterator<Settlement> si = ContextCreator.cities.iterator();
		while (si.hasNext()) {
			Settlement s = si.next();
			acm.clearFlow(s);

			Assert.assertTrue(s.flow == 0.0);
			Assert.assertTrue(SettlementModel.totalFlow == 0.0);
		}
	}

	/**
	 * With people from the agent's origin in the settlement, they count twice and the agent's
	 * multiplier applies
	 */
	@Test
	public void testCalculateSocioEnvironmentSameOrigin() {
		ContextCreator.cities.clear();
		createSettlement();
		Settlement s = ContextCreator.cities.get(0);
		// an agent from settlement 1, and 3 people from there in s
		Agent p = ContextCreator.cities.get(1).getPeople().get(0);
		p.benefitMultiplier = 1.5;
		s.setSettlementBenefit(2.0);
		s.peopleCities.put(1, 3);
		new SettlementModel().calculateSocioEnvironment(s, p);
		Assert.assertEquals((10 + 3) * 1.5 * 2.0, s.getRangeOfChoice().get(p), 0.0);
	}

}
