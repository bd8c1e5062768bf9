/*
 * Runs the scheduled resend of follow-up entries against the local EDI service with both payload
 * files in place. It checks that each entry is retried separately. The entry that cannot connect
 * costs three tries and ends as F, and the other still reaches the service and ends as S.
 */
package ibase.webitm.uns.schedule;

import static ibase.Fixtures.PAYLOADS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ibase.Fixtures;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ScheduledAPICallTest {

	@Test
	public void resendsEachFailedEntryWithItsOwnRetries() throws Exception {
		Fixtures.startEdiService();
		Fixtures.loadRows();
		// FU0002 points at a closed port and is taken first; FU0001 holds three DetailN arrays
		Fixtures.copyResource("/follow_up/FU0001.txt", PAYLOADS + "FU0001.txt");
		Fixtures.copyResource("/follow_up/FU0002.txt", PAYLOADS + "FU0002.txt");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is captured because BaseLogger and the job write there; finally restores
		// it even when the job throws.
		System.setOut(new PrintStream(log, true));
		long start = System.currentTimeMillis();
		try {
			new ScheduledAPICall().schedule(Fixtures.resourceText("/scheduled-api-call.xml"));
		} finally {
			System.setOut(out);
		}
		// three tries of FU0002 with a one-second pause after each
		assertTrue(System.currentTimeMillis() - start >= 3000);
		// The EDI service answers with per-array row counts, so this text shows that FU0001's
		// three arrays reached it.
		assertTrue(log.toString().contains("respStr [sorder: Detail1=1 Detail2=2 Detail3=1]"));
		assertEquals("S", Fixtures.value("SELECT RESULT_TYPE FROM FOLLOW_UP_ACTIONS_LOGS WHERE REF_ID = 'FU0001'"));
		assertEquals("F", Fixtures.value("SELECT RESULT_TYPE FROM FOLLOW_UP_ACTIONS_LOGS WHERE REF_ID = 'FU0002'"));
	}
}
