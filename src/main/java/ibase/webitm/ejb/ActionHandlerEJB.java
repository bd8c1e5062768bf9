package ibase.webitm.ejb;

import ibase.system.config.ConnDriver;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;

/**
 * Base class of the action handlers that the action dispatcher calls.
 */
public class ActionHandlerEJB {

	/**
	 * A new connection to the default database.
	 */
	public Connection getConnection() throws ITMException {
		// Each call opens a new connection, which the caller must close.
		return new ConnDriver().getConnectDB(new UserInfoBean().getTransDB());
	}
}
