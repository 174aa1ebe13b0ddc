package ucl.model;

/**
 * Interface Model defines the structure of a agent, or a settlement.
 *
 */
public interface Model {

	/**
	 * The first step of the agent or settlement.
	 *
	 */
	public void run(Object t);

	/**
	 * The second step of the agent or the settlement. For example,
	 * Agents decide if go to another settlement in step one and relocate to that settlement in step two. 
	 */
	public void runSecond(Object t);
}
