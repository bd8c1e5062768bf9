/*
 * Runs a scheduled job against a local SFTP server on port 2222 with user bank and checks that the
 * served folder lands in the download folder. A second test checks that an unknown format code
 * downloads nothing. Before each test, the rows are reloaded and any earlier download folder is
 * removed, so the assertions see only the current run.
 */
package ibase.utility.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import ibase.Fixtures;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.SftpServer;

public class SftpDownloadTest {

	// bank_specific_xml_folder of the UNSHSBC row in rows.sql
	static final Path DOWNLOAD = Path.of("/tmp/bank_download");
	SshServer server;

	@Before
	public void bankServer() throws Exception {
		Fixtures.loadRows();
		// A fresh temporary folder with one file at top level and one in a sub-folder, so the
		// recursive part of the download is exercised.
		Path served = Files.createTempDirectory("bank");
		Files.writeString(served.resolve("ack.xml"), "<Ack>1</Ack>");
		Files.createDirectories(served.resolve("out"));
		Files.writeString(served.resolve("out/status.txt"), "PAID 01BPD0089");
		server = SftpServer.start(served, 2222, "bank", "secret");
		// Sorting paths in reverse order deletes files before the folders holding them. The second
		// test needs the folder absent, not merely empty.
		if (Files.exists(DOWNLOAD)) {
			try (Stream<Path> old = Files.walk(DOWNLOAD)) {
				old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void downloadsTheBankFolder() throws Exception {
		new TestEmailSchedulerTest().schedule(Fixtures.resourceText("/sftp-download.xml"));
		assertEquals("<Ack>1</Ack>", Files.readString(DOWNLOAD.resolve("ack.xml")));
		assertEquals("PAID 01BPD0089", Files.readString(DOWNLOAD.resolve("out/status.txt")));
	}

	@Test
	public void unknownFormatCodeDownloadsNothing() throws Exception {
		try {
			// Replacing the format code in the scheduler XML leaves no matching BANK row. The job
			// must throw before the local folder is created.
			new TestEmailSchedulerTest().schedule(Fixtures.resourceText("/sftp-download.xml").replace("UNSHSBC", "NOBANK"));
			fail("no BANK row, no download");
		} catch (Exception expected) {
		}
		assertFalse(Files.exists(DOWNLOAD));
	}
}
