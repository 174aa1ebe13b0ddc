package repast.simphony.random;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import java.util.Date;

/**
 * Stand-in for Repast Simphony's RandomHelper: Colt distributions on one generator, seeded from
 * the clock.
 */
public class RandomHelper {

	private static final RandomEngine generator = new MersenneTwister(new Date());

	private static final Uniform uniform = new Uniform(generator);

	public static Normal createNormal(double mean, double standardDeviation) {
		return new Normal(mean, standardDeviation, generator);
	}

	/**
	 * A uniform draw from (0, 1).
	 */
	public static double nextDouble() {
		return uniform.nextDouble();
	}

	/**
	 * A uniform draw from from..to, both included.
	 */
	public static int nextIntFromTo(int from, int to) {
		return uniform.nextIntFromTo(from, to);
	}
}
