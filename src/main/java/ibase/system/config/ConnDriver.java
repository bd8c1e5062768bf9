package ibase.system.config;

import ibase.webitm.utility.ITMException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens JDBC connections to the databases named in the settings file: ibase-db.properties on the
 * class path, or the file that the system property ibase.db.settings names. For a database NAME it
 * reads NAME.url, NAME.user and NAME.password; default.db names the default database.
 */
public class ConnDriver {

	private static Properties settings;

	/**
	 * Loaded once and kept, so changes to the file after the first read are not seen; synchronized
	 * stops two first callers from loading it twice.
	 */
	private static synchronized Properties getSettings() throws IOException {
		if (settings == null) {
			Properties loaded = new Properties();
			String settingsFile = System.getProperty("ibase.db.settings");
			try (InputStream in = settingsFile != null ? new FileInputStream(settingsFile)
					: ConnDriver.class.getResourceAsStream("/ibase-db.properties")) {
				loaded.load(in);
			}
			// Set only after a successful load, so a failed read is tried again on the next call.
			settings = loaded;
		}
		return settings;
	}

	public static String getDefaultDB() {
		try {
			// null when default.db is not set.
			return getSettings().getProperty("default.db");
		} catch (IOException e) {
			throw new IllegalStateException("Database settings cannot be read", e);
		}
	}

	public Connection getConnectDB(String dbName) throws ITMException {
		try {
			Properties db = getSettings();
			// An unknown dbName gives a null url; DriverManager then throws SQLException, which is
			// wrapped as ITMException.
			return DriverManager.getConnection(db.getProperty(dbName + ".url"), db.getProperty(dbName + ".user"),
					db.getProperty(dbName + ".password"));
		} catch (IOException | SQLException e) {
			throw new ITMException(e);
		}
	}
}
