/*
 * Gives the tests their shared set-up. It reloads the database rows from the rows.sql script and
 * reads a single value by query. It copies class-path resources to the absolute paths the code
 * under test reads, and starts the EDI service at most once per JVM. Connections go to the default
 * transaction database of the settings file.
 */
package ibase;

import ibase.system.config.ConnDriver;
import ibase.utility.UserInfoBean;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import stubs.EdiService;

/** Shared set-up of the tests: the rows of rows.sql, files at the paths the code reads, the EDI stand-in. */
public class Fixtures {

	/** Where the follow-up payload files of sorder in DEMOENT are read. */
	public static final String PAYLOADS = "/wildfly/vision_edi/data/sorder/DEMOENT/follow_up_actions_logs_data/";

	private static boolean ediServiceStarted;

	public static void loadRows() throws Exception {
		try (Connection conn = new ConnDriver().getConnectDB(new UserInfoBean().getTransDB()); Statement stmt = conn.createStatement()) {
			// RUNSCRIPT with a classpath: location is H2 syntax; the script is read from the test
			// resources.
			stmt.execute("RUNSCRIPT FROM 'classpath:rows.sql'");
		}
	}

	public static String value(String query) throws Exception {
		try (Connection conn = new ConnDriver().getConnectDB(new UserInfoBean().getTransDB());
				Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(query)) {
			// Returns null, not "", when no row matches, so a test can tell an absent row from an
			// empty value.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static void copyResource(String resource, String target) throws Exception {
		// Parent folders are created first because the targets are absolute paths that may not
		// exist yet; an existing file is replaced.
		Files.createDirectories(Path.of(target).getParent());
		// A missing resource gives a null stream, so the copy fails with a NullPointerException.
		try (InputStream in = Fixtures.class.getResourceAsStream(resource)) {
			Files.copy(in, Path.of(target), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static String resourceText(String resource) throws Exception {
		try (InputStream in = Fixtures.class.getResourceAsStream(resource)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public static synchronized void startEdiService() throws Exception {
		// The flag makes repeated calls from several test classes harmless, since a second start
		// would try to bind port 443 again.
		if (!ediServiceStarted) {
			EdiService.main(new String[0]);
			ediServiceStarted = true;
		}
	}
}
