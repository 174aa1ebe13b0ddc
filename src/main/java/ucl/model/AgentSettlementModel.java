package ucl.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.random.RandomHelper;
import repast.simphony.space.graph.Network;

import ucl.context.ContextCreator;
import ucl.entities.Agent;
import ucl.entities.Settlement;
import ucl.entities.SettlementEdge;

public class AgentSettlementModel implements Model {

	/**
	 * Chance that an agent eligible to move actually moves in a tick. At 1.0 every eligible agent
	 * moves.
	 */
	public static double moveProbability = 1.0;

	public void run(Object p) {
		// Tick 1 only builds ranges of choice. runSecond also skips tick 1, so the first
		// relocations happen at tick 2.
		if (RunEnvironment.getInstance().getCurrentSchedule().getTickCount() == 1) {
			// create the range of choice for each settlement
			Iterator<Settlement> ic = ContextCreator.cities.iterator();
			while (ic.hasNext()) {
				Settlement c = ic.next();
				c.getModel().calculateSocioEnvironment(c, (Agent) p);
			}
		} else {
			flowFromTowns((Agent) p);
		}
	}

	public void runSecond(Object p) {
		if (RunEnvironment.getInstance().getCurrentSchedule().getTickCount() == 1) {
		} else {
			determineRelocate((Agent) p);
		}
	}

	/**
	 * Function to calculate the flow probability from the current settlement to each of the
	 * settlements
	 */
	public void flowFromTowns(Agent p) {
		// reset flow for this agent
		p.setFlow(0.0);
		Iterator<Settlement> ic = ContextCreator.cities.iterator();
		while (ic.hasNext()) {

			Settlement c = ic.next();

			c.getModel().calculateSocioEnvironment(c, p);

			// calculateSocioEnvironment just stored this entry, so the unboxing has a value.
			double rC = c.rangeOfChoice.get(p);

			// cost of travelling
			double tC = 0; // log of the travel cost
			// The log is taken only for positive costs. A cost of 0, such as to the agent's own
			// settlement, leaves tC at 0 and exp(0) = 1. For example, cost 5 gives tC = ln 5 ≈
			// 1.609, and with rC = 1, alpha = 1 and beta = 1 the flow is about 0.2.
			if (p.settlement.getTravelCosts().get(c.idN) > 0) {
				tC = Math.log(p.settlement.getTravelCosts().get(c.idN));
			}

			// calculate flow using the range of choice and travel costs
			double flow = Math.pow(rC, c.alpha) * Math.exp(-c.beta * tC);
			// With operationCost 0 nothing is subtracted.
			double cost = SettlementModel.operationCost * tC;
			// reduce by travel cost
			flow = flow - cost;

			// record the flow of the agent
			p.setFlow(p.getFlow() + flow);

			// store the probability for each settlement if needed later
			p.flowToSettlementProbability.put(c, flow);
		}

		// record the flow to the settlement the agent is leaving
		p.settlement.flow += p.flow;

		// record the total flow
		SettlementModel.totalFlow += p.flow;
	}

	/**
	 * Function to decide if an agent should relocate
	 */
	public void determineRelocate(Agent p) {

		// The network built under this name in ContextCreator.
		Network flowN = (Network) RunState.getInstance().getMasterContext()
				.getProjection("Flow");

		int peoplePerSite = RunEnvironment.getInstance().getParameters()
				.getInteger("peoplePerSite");

		// The average flow per agent assumes peoplePerSite agents per settlement. Relocation keeps
		// the agent count fixed. For example, totalFlow 600 with 10 per site and 3 sites gives 20.
		double eFlow = 0.0;

		// find out what the average flow is
		eFlow = SettlementModel.totalFlow
				/ (peoplePerSite * ContextCreator.cities.size());
			
		// decide of the agent should relocate
		double r = RandomHelper.nextDouble();
		// An agent is eligible when its flow is negative or below the average. It then moves if
		// the draw falls below moveProbability.
		if (((p.flow < 0) || (p.flow < eFlow)) && r < moveProbability) {
			// agent relocates to one of the cities with smallest w_li,
			// preferring cities with positive flow.
			// in other words, the agent either decides to avoid losing out (negative flow)
			// or tries to get a higher flow than the population average
			Settlement cc = relocate(p);

			// if an agent relocates, update the number of original agents information
			if (p.settlement.peopleCities.containsKey(p.originalSettlement)) {
				// remove the agent who is leaving from the people city record
				p.settlement.peopleCities.put(p.originalSettlement,
						p.settlement.peopleCities
								.get(p.originalSettlement) - 1);
				// if the number of agents drops to 0, remove this settlement from records
				if (p.settlement.peopleCities.get(p.originalSettlement) <= 0) {
					// Entries are dropped at zero, so containsKey means at least one such agent.
					// createPeople never records agents in their starting settlement, so those
					// agents skip this block.
					p.settlement.peopleCities.remove(p.originalSettlement);
				}
			}

			// update edge information
			SettlementEdge e = (SettlementEdge) flowN.getEdge(p.settlement, cc);
			// The edge always exists: every ordered pair of distinct settlements is linked, and
			// relocate never returns the current settlement.
			e.setUsed(e.getUsed() + 1);

			// remove agent from old settlement
			p.settlement.getPeople().remove(p);

			// assign the agent to the chosen city
			p.settlement = cc;

			// add the agent to the people in the foreign city
			cc.getPeople().add(p);

			// record the original settlement of the agent in the foreign city
			if (cc.getPeopleCities().containsKey(p.originalSettlement)) {
				cc.getPeopleCities()
						.put(p.originalSettlement,
								cc.getPeopleCities().get(p.originalSettlement) + 1);
			} else {
				// First arrival from this origin.
				cc.getPeopleCities().put(p.originalSettlement, 1);
			}

		}

	}

	/**
	 * Function to find the settlement an agent relocates to
	 */
	public Settlement relocate(Agent p) {

		Network flowN = (Network) RunState.getInstance().getMasterContext()
				.getProjection("Flow");

		// get the source settlement
		Settlement c = p.settlement;

		// get all outgoing edges from the settlement
		Iterator ei = flowN.getOutEdges(c).iterator();

		// list of distances from w_li
		List<Double> lengthPositive = new ArrayList<Double>();
		List<Double> lengthNegative = new ArrayList<Double>();

		// a map to record cities correspond to each distance in order to choose one from several
		// settlements that have the smallest w_li.
		Map<Double, List<Settlement>> distances = new HashMap<Double, List<Settlement>>();

		while (ei.hasNext()) {
			SettlementEdge ce = (SettlementEdge) ei.next();
			// These are out-edges, so the source is always the agent's current settlement.
			Settlement s = (Settlement) ce.getSource();
			Settlement t = (Settlement) ce.getTarget();

			// don't calculate any distance if the target is current settlement
			if (t == p.settlement) {
				continue;
			}

			// the distance between current settlement and the target settlement
			double pLength = s.getTravelCosts().get(t.idN);

			// record interaction between agent p and settlement t
			// i.e. the home settlement of agent p exist in settlement t
			// the interconnectedness between the agent and the settlement 
			// through their friends, mental maps, routine activity patterns, and other entanglements
			// was rewarded with higher probability of being updated to the settlement
			double wL = 0.0; // w_li
			// nP is at least 1. For example, 3 of 12 people sharing the agent's origin give nP =
			// 1.25.
			double nP = 1;

			if (t.peopleCities.containsKey(p.originalSettlement)) {
				// if original settlement of agent p is stored in settlement t
				// the share of people from the initial home settlement 
				// of p in settlement t gets added to 1 to increase
				// its probability of being picked; 
				nP = nP + (double) t.peopleCities.get(p.originalSettlement)
						/ (double) t.people.size();
			}

			// For positive flow, a larger flow shrinks wL: pLength 5, flow 10, multiplier 1 and nP
			// 1.25 give 0.4. Otherwise wL grows with |flow|. A zero flow gives wL = 0 in the
			// negative list.
			if (t.flow > 0) {
				// A_j, the attractiveness of each settlement, based on its flow
				wL = pLength / (t.flow * p.benefitMultiplier * nP);
			} else {
				wL = (Math.abs(t.flow) * pLength) / (p.benefitMultiplier * nP);
			}

			// record calculated w_li values according to their symbols
			if (t.flow > 0) {
				lengthPositive.add(wL);
			} else {
				lengthNegative.add(wL);
			}

			// map w_li to the settlement it's from
			if (distances.containsKey(wL)) {
				List<Settlement> sets = distances.get(wL);
				sets.add(t);
				distances.put(wL, sets);
			} else {
				List<Settlement> sets = new ArrayList<Settlement>();
				sets.add(t);
				distances.put(wL, sets);
			}
		}

		// sort distances
		Collections.sort(lengthPositive);
		Collections.sort(lengthNegative);

		// choose a settlement to relocate based on the distances between source 
		// settlement and target settlements, and the positivity of their flow values.
		Settlement city = null;
		// Any settlement with positive flow beats every non-positive one, whatever its wL. With
		// fewer than two settlements both lists are empty, and get(0) throws
		// IndexOutOfBoundsException.
		if (lengthPositive.isEmpty() == false)// if there's one settlement with positive flow
		{
			// find the smallest distance from settlements with positive flow
			List<Settlement> sets = distances.get(lengthPositive.get(0));
			// if there are multiple settlements with the same distance, choose one randomly
			int n = RandomHelper.nextIntFromTo(0, sets.size() - 1);
			city = sets.get(n);
		} else {
			// else, if all settlements have a non-positive net flow,
			// choose the one with the smallest distance.
			List<Settlement> sets = distances.get(lengthNegative.get(0));
			// multiple settlements with negative flow could also have the same distance,
			// choose one randomly
			int n = RandomHelper.nextIntFromTo(0, sets.size() - 1);
			city = sets.get(n);

		}

		// return the settlement chosen
		return city;
	}
}
