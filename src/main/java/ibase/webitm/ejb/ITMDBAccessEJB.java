package ibase.webitm.ejb;

import ibase.utility.E12GenericUtility;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds the messages that actions answer with, from the MESSAGES table.
 */
public class ITMDBAccessEJB {

	/**
	 * The message XML of messageCode, with the text and description of its MESSAGES row (both
	 * empty when there is no such row).
	 */
	public String getErrorString(String fieldName, String messageCode, String userCode, String objContext, Connection conn) throws ITMException {
		String message = "";
		String description = "";
		// The connection belongs to the caller and stays open; only the statement and result set
		// are closed here.
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT MSG_STR, MSG_DESCR FROM MESSAGES WHERE MSG_NO = ?")) {
			pstmt.setString(1, messageCode);
			try (ResultSet rs = pstmt.executeQuery()) {
				if (rs.next()) {
					message = E12GenericUtility.checkNull(rs.getString("MSG_STR"));
					description = E12GenericUtility.checkNull(rs.getString("MSG_DESCR"));
				}
			}
		} catch (SQLException e) {
			throw new ITMException(e);
		}
		// Text and description go inside CDATA, so markup characters in them need no escaping;
		// messageCode goes into the id attribute as given, so RLOADSUC gives <error
		// id="RLOADSUC">.
		return "<Root><Errors><error id=\"" + messageCode + "\"><message><![CDATA[" + message
				+ "]]></message><description><![CDATA[" + description + "]]></description></error></Errors></Root>";
	}
}
