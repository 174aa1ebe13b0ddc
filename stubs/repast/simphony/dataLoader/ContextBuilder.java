package repast.simphony.dataLoader;

import repast.simphony.context.Context;

/**
 * Stand-in for Repast Simphony's ContextBuilder: the model's entry point, which the host calls
 * once with the master context before the schedule starts.
 */
public interface ContextBuilder<T> {

	/**
	 * Fills the given context with the model's objects and projections.
	 */
	public Context build(Context<T> context);
}
