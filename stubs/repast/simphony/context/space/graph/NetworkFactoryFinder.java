package repast.simphony.context.space.graph;

import java.util.Map;

/**
 * Stand-in for Repast Simphony's NetworkFactoryFinder: hands out the factory that makes networks.
 */
public class NetworkFactoryFinder {

	/**
	 * The hints are not used.
	 */
	public static NetworkFactory createNetworkFactory(Map<String, Object> hints) {
		return new NetworkFactory();
	}
}
