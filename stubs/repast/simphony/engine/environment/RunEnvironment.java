package repast.simphony.engine.environment;

import repast.simphony.engine.schedule.Schedule;
import repast.simphony.parameter.Parameters;

/**
 * Stand-in for Repast Simphony's RunEnvironment: the current run's schedule, parameters and end
 * tick.
 */
public class RunEnvironment {

	private static RunEnvironment instance;

	private final Schedule schedule;

	private final Parameters parameters;

	private double endTick = Double.POSITIVE_INFINITY;

	private RunEnvironment(Schedule schedule, Parameters parameters) {
		this.schedule = schedule;
		this.parameters = parameters;
	}

	/**
	 * Starts a new run environment. The runner and batch flag are not used.
	 */
	public static void init(Schedule schedule, Object runner, Parameters parameters, boolean isBatch) {
		instance = new RunEnvironment(schedule, parameters);
	}

	public static RunEnvironment getInstance() {
		return instance;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public Schedule getCurrentSchedule() {
		return schedule;
	}

	/**
	 * The run ends after this tick.
	 */
	public void endAt(double tick) {
		endTick = tick;
	}

	public double getEndTick() {
		return endTick;
	}
}
