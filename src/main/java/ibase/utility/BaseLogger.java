package ibase.utility;

/**
 * Writes log lines to standard output, each with its level.
 */
public class BaseLogger {

	public static void log(String level, UserInfoBean userInfo, Object source, String message) {
		// Goes to System.out, so tests that swap System.out can read these lines.
		System.out.println("[" + level + "] " + message);
	}
}
