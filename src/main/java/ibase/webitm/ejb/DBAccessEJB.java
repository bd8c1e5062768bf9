package ibase.webitm.ejb;

import ibase.system.config.ConnDriver;
import ibase.utility.E12GenericUtility;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads single values from the database.
 */
public class DBAccessEJB {

	/**
	 * The column's value in the first row that whereCondition matches, or "" when none matches. The
	 * caller builds whereCondition and quotes its values.
	 */
	public String getDBColumnValue(String table, String column, String whereCondition, String dbName) throws ITMException {
		// The statement is built from the strings as given, so column, table and whereCondition
		// must each be valid SQL.
		try (Connection conn = new ConnDriver().getConnectDB(dbName);
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT " + column + " FROM " + table + " WHERE " + whereCondition)) {
			// A SQL NULL in the first row also gives "", the same as no row; only the first column
			// of the first row is read.
			return rs.next() ? E12GenericUtility.checkNull(rs.getString(1)) : "";
		} catch (SQLException e) {
			throw new ITMException(e);
		}
	}
}
