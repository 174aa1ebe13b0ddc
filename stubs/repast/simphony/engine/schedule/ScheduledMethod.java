package repast.simphony.engine.schedule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Repast Simphony's ScheduledMethod: marks a method that the schedule calls from
 * tick start on, every interval ticks (once when the interval is 0), higher priorities first.
 * Every object of the context is picked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ScheduledMethod {

	double start();

	double interval() default 0;

	double priority() default 0;

	long pick() default Long.MAX_VALUE;
}
