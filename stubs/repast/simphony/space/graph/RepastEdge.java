package repast.simphony.space.graph;

/**
 * Stand-in for Repast Simphony's RepastEdge: an edge from a source to a target node, with a
 * weight of 1.0.
 */
public class RepastEdge<T> {

	private final T source;

	private final T target;

	private double weight = 1.0;

	/**
	 * The stand-in's networks are directed, so the flag is not kept.
	 */
	public RepastEdge(T source, T target, boolean directed) {
		this.source = source;
		this.target = target;
	}

	public T getSource() {
		return source;
	}

	public T getTarget() {
		return target;
	}

	public double getWeight() {
		return weight;
	}
}
