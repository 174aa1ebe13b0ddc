package repast.simphony.engine.environment;

/**
 * Stand-in for Repast Simphony's RunInfo: the number of the current run.
 */
public class RunInfo {

	private final int runNumber;

	public RunInfo(int runNumber) {
		this.runNumber = runNumber;
	}

	public int getRunNumber() {
		return runNumber;
	}
}
