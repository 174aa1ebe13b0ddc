package repast.simphony.engine.schedule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import repast.simphony.context.Context;

/**
 * Stand-in for Repast Simphony's Schedule: runs the context's @ScheduledMethod methods tick by
 * tick.
 */
public class Schedule {

	private double tickCount = 0;

	/**
	 * The current tick; 0 before the first.
	 */
	public double getTickCount() {
		return tickCount;
	}

	/**
	 * Moves to the next tick and calls every method due then on every object of the context,
	 * highest priority first, objects in the order the context holds them.
	 */
	public void execute(Context<?> context) {
		tickCount++;
		record Action(Object target, Method method, double priority) {
		}
		List<Action> due = new ArrayList<Action>();
		for (Object target : context.getObjects(Object.class)) {
			for (Method method : target.getClass().getMethods()) {
				ScheduledMethod s = method.getAnnotation(ScheduledMethod.class);
				if (s != null && (tickCount == s.start()
						|| s.interval() > 0 && tickCount > s.start() && (tickCount - s.start()) % s.interval() == 0)) {
					due.add(new Action(target, method, s.priority()));
				}
			}
		}
		due.sort(Comparator.comparingDouble(Action::priority).reversed());
		for (Action action : due) {
			try {
				action.method().invoke(action.target());
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
