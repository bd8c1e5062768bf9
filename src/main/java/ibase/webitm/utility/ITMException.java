package ibase.webitm.utility;

/**
 * The application's checked exception; it wraps the exception that caused it.
 */
public class ITMException extends Exception {

	/**
	 * Only a cause is taken, so getMessage gives the cause's toString.
	 */
	public ITMException(Exception cause) {
		super(cause);
	}
}
