package repast.simphony.context.space.graph;

import repast.simphony.context.Context;
import repast.simphony.space.graph.Network;

/**
 * Stand-in for Repast Simphony's NetworkFactory.
 */
public class NetworkFactory {

	/**
	 * Makes an empty network and adds it to the context as a projection under its name. Its
	 * edges are directed whatever the flag says.
	 */
	public <T> Network<T> createNetwork(String name, Context<T> context, boolean directed) {
		Network<T> network = new Network<T>();
		context.addProjection(name, network);
		return network;
	}
}
