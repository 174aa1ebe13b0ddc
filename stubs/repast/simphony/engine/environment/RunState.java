package repast.simphony.engine.environment;

import repast.simphony.context.Context;

/**
 * Stand-in for Repast Simphony's RunState: the current run's number and master context.
 */
public class RunState {

	private static RunState instance;

	private final RunInfo runInfo;

	private Context masterContext;

	private RunState(RunInfo runInfo) {
		this.runInfo = runInfo;
	}

	/**
	 * Starts the state of a new run.
	 */
	public static RunState init(RunInfo runInfo) {
		instance = new RunState(runInfo);
		return instance;
	}

	public static RunState getInstance() {
		return instance;
	}

	public RunInfo getRunInfo() {
		return runInfo;
	}

	public Context getMasterContext() {
		return masterContext;
	}

	public void setMasterContext(Context masterContext) {
		this.masterContext = masterContext;
	}
}
