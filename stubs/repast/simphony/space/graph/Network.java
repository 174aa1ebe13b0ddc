package repast.simphony.space.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Repast Simphony's Network: edges kept by source node, in the order they were
 * added. Every edge runs from its source to its target, as in the directed networks the model
 * makes.
 */
public class Network<T> {

	private final List<RepastEdge<T>> edges = new ArrayList<RepastEdge<T>>();

	private final Map<Object, List<RepastEdge<T>>> outEdges = new LinkedHashMap<Object, List<RepastEdge<T>>>();

	public void addEdge(RepastEdge<T> edge) {
		edges.add(edge);
		outEdges.computeIfAbsent(edge.getSource(), k -> new ArrayList<RepastEdge<T>>()).add(edge);
	}

	/**
	 * The edge from source to target, or null.
	 */
	public RepastEdge<T> getEdge(Object source, Object target) {
		for (RepastEdge<T> edge : getOutEdges(source)) {
			if (edge.getTarget() == target) {
				return edge;
			}
		}
		return null;
	}

	public Iterable<RepastEdge<T>> getOutEdges(Object node) {
		return outEdges.getOrDefault(node, new ArrayList<RepastEdge<T>>());
	}

	public Iterable<RepastEdge<T>> getEdges() {
		return edges;
	}
}
