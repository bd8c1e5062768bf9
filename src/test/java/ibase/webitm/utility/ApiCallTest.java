/*
 * Posts the sample order to the local EDI service, started once, and expects a 200 answer naming
 * sorder with one row in each of Detail1 and Detail2.
 */
package ibase.webitm.utility;

import static org.junit.Assert.assertEquals;

import ibase.Fixtures;

import org.junit.Test;

import com.mashape.unirest.http.HttpResponse;

public class ApiCallTest {

	@Test
	public void postsTheSampleOrderToTheEdiService() throws Exception {
		Fixtures.startEdiService();
		HttpResponse<String> response = ApiCall.postSampleDataUsingUnirest();
		assertEquals(200, response.getStatus());
		assertEquals("sorder: Detail1=1 Detail2=1", response.getBody());
	}
}
