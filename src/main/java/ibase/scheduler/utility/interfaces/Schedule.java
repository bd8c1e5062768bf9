package ibase.scheduler.utility.interfaces;

import java.util.HashMap;

/**
 * A job that the scheduler runs; schedule(String) gets the scheduler XML of the run.
 */
public interface Schedule {

	/**
	 * A raw HashMap, so its keys and values carry no types.
	 */
	String schedule(HashMap params) throws Exception;

	String schedule(String schedulerXML) throws Exception;

	String schedulePriority(String schedulerXML) throws Exception;
}
