package ibase.ejb;

import ibase.system.config.ConnDriver;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database lookups shared by the action handlers.
 */
public class CommonDBAccessEJB {

	/**
	 * The user info of userCode, its enterprise read from the USERS table.
	 */
	public UserInfoBean createUserInfo(String userCode) throws ITMException {
		// A new bean's transDB is the default database of the settings file, so the lookup always
		// runs there.
		UserInfoBean userInfo = new UserInfoBean();
		userInfo.setLoginCode(userCode);
		try (Connection conn = new ConnDriver().getConnectDB(userInfo.getTransDB());
				PreparedStatement pstmt = conn.prepareStatement("SELECT ENTERPRISE FROM USERS WHERE CODE = ?")) {
			pstmt.setString(1, userCode);
			try (ResultSet rs = pstmt.executeQuery()) {
				// An unknown user code is not an error; the enterprise stays "".
				if (rs.next()) {
					userInfo.setEnterprise(rs.getString("ENTERPRISE"));
				}
			}
		} catch (SQLException e) {
			throw new ITMException(e);
		}
		return userInfo;
	}
}
