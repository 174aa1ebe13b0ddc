package ucl.entities;

import repast.simphony.space.graph.RepastEdge;

/**
 * This class defines the relationship between two Settlements. Each edge records how many
 * agents relocated along it. This can be seen as a RepastEdge that connects two
 * Settlements.
 *
 */
public class SettlementEdge extends RepastEdge {

	/**
	 * Number of those who passed through the edge from origin to destination
	 */
	public double used = 0.0;



	public SettlementEdge(Settlement first, Settlement second) {

		// true makes the edge directed, with first as source and second as target, which relocate
		// reads.
		super(first, second, true);

	}

	/**
	 * Incremented by one for each relocation along this edge.
	 */
	public double getUsed() {
		return used;
	}

	public void setUsed(double used) {
		this.used = used;
	}


}
