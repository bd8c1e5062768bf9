package ibase.webitm.utility;

import static org.junit.Assert.assertTrue;

import ibase.Fixtures;

import org.junit.Test;

public class ReExecuteAPITest {

	@Test
	public void reExecutesOnceThenRefuses() throws Exception {
		Fixtures.startEdiService();
		Fixtures.loadRows();
		Fixtures.copyResource("/follow_up/FU0001.txt", "/wildfly/vision_edi/data/sorder/DEMOENT/follow_up_actions_logs_data/FU0001.txt");
		ReExecuteAPI reExecuteAPI = new ReExecuteAPI();
		assertTrue(reExecuteAPI.reExecuteAPICall("FUAL000001", "loginCode=ADMIN", "N").contains("id=\"RLOADSUC\""));
		assertTrue(reExecuteAPI.reExecuteAPICall("FUAL000001", "loginCode=ADMIN", "N").contains("id=\"RCALLFAIL\""));
	}
}
