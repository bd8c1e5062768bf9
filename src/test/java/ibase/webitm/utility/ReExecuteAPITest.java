/*
 * Checks re-execution of follow-up log entries against the local EDI service. A first re-run of an
 * entry must answer with the RLOADSUC message, and a repeat of the same entry with RCALLFAIL. An
 * unknown entry, a missing payload file and an unreachable endpoint must each throw ITMException
 * instead of producing a message.
 */
package ibase.webitm.utility;

import static ibase.Fixtures.PAYLOADS;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ibase.Fixtures;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ReExecuteAPITest {

	@Test
	public void reExecutesOnceThenRefuses() throws Exception {
		Fixtures.startEdiService();
		Fixtures.loadRows();
		Fixtures.copyResource("/follow_up/FU0001.txt", PAYLOADS + "FU0001.txt");
		ReExecuteAPI reExecuteAPI = new ReExecuteAPI();
		assertTrue(reExecuteAPI.reExecuteAPICall("FUAL000001", "loginCode=ADMIN", "N").contains("id=\"RLOADSUC\""));
		// The same entry and arguments a second time must not be answered with success.
		assertTrue(reExecuteAPI.reExecuteAPICall("FUAL000001", "loginCode=ADMIN", "N").contains("id=\"RCALLFAIL\""));
	}

	@Test
	public void failuresAreThrownNotAnsweredWithSuccess() throws Exception {
		Fixtures.loadRows();
		ReExecuteAPI reExecuteAPI = new ReExecuteAPI();
		assertThrows(ITMException.class, () -> reExecuteAPI.reExecuteAPICall("FUAL000009", "loginCode=ADMIN", "N"));
		// Deleting the payload first makes this failure come from the missing file; copying it
		// back afterwards leaves only the closed port to fail.
		Files.deleteIfExists(Path.of(PAYLOADS + "FU0002.txt"));
		assertThrows(ITMException.class, () -> reExecuteAPI.reExecuteAPICall("FUAL000002", "loginCode=ADMIN", "N"));
		// FU0002 points at a closed port
		Fixtures.copyResource("/follow_up/FU0002.txt", PAYLOADS + "FU0002.txt");
		assertThrows(ITMException.class, () -> reExecuteAPI.reExecuteAPICall("FUAL000002", "loginCode=ADMIN", "N"));
	}
}
