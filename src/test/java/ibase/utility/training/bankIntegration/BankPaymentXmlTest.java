/*
 * Checks the UNS HSBC payment XML built from its template. The action handler fills the template
 * at one fixed path and writes the result beside it. The generator does the same in the deployed
 * web folder, and BankSpecificXML builds the header from a fresh POJO. Before each test the rows
 * are reloaded and the earlier output is deleted, so a stale file cannot satisfy an assertion.
 */
package ibase.utility.training.bankIntegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ibase.Fixtures;
import ibase.bankIntegration.CommonMethods;
import ibase.utility.E12GenericUtility;
import ibase.webitm.utility.ITMException;

import java.io.File;

import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class BankPaymentXmlTest {

	static final String TEMPLATE = "/wildfly/BankIntegration/UNS_HSBC.xml";
	static final String OUTPUT = "/wildfly/BankIntegration/UNS_HSBC_modified.xml";
	static final String DEPLOYED = "/wildfly/server/default/deploy/ibase.ear/ibase.war/webitm/BankIntegration/";

	@Before
	public void rows() throws Exception {
		Fixtures.loadRows();
		new File(OUTPUT).delete();
	}

	static String text(Document doc, String path) throws Exception {
		// XPath string evaluation gives "" when the path matches nothing, so an absent element and
		// an empty one compare the same.
		return XPathFactory.newInstance().newXPath().evaluate(path, doc);
	}

	@Test
	public void actionHandlerWritesThePaymentAskedFor() throws Exception {
		Fixtures.copyResource("/UNS_HSBC.xml", TEMPLATE);
		GenerateXmlPayment handler = new GenerateXmlPayment();
		// The handler is called with the payment code, a loginCode parameter string and a
		// connection to the default database.
		handler.actionHandler("01BPD0090", "loginCode=ADMIN", handler.getConnection());
		Document doc = CommonMethods.readXML(OUTPUT);
		assertEquals("01BPD0090", text(doc, "//GrpHdr/MsgId"));
		assertEquals("2750.50", text(doc, "//Amt/InstdAmt"));
		assertEquals("1 Sample Street, Example Area", text(doc, "//Dbtr/PstlAdr/StrtNm"));
		assertEquals("009988776655", text(doc, "//DbtrAcct/Id/Othr/Id"));
		assertEquals("ABCXXXXX001", text(doc, "//InitgPty/Id/OrgId/Othr/Id"));
		assertEquals("IN", text(doc, "//DbtrAgt/FinInstnId/PstlAdr/Ctry"));
		assertEquals("CANARA BANK", text(doc, "//CdtrAgt/FinInstnId/Nm"));
		assertEquals("COAST SUPPLIES", text(doc, "//Cdtr/Nm"));
		assertEquals("7 Harbour Lane   Kochi KL", text(doc, "//Cdtr/PstlAdr/StrtNm"));
		assertEquals("IN", text(doc, "//Cdtr/PstlAdr/Ctry"));
		assertEquals("1122334455", text(doc, "//CdtrAcct/Id/Othr/Id"));
		assertEquals("pay@coast.example", text(doc, "//RmtLctnElctrncAdr"));
		assertEquals("2026-11-25 00:00:00", text(doc, "//RfrdDocInf/RltdDt"));
		// SUP001 has no email address
		handler.actionHandler("01BPD0089", "loginCode=ADMIN", handler.getConnection());
		// A second run rebuilds the output, and the email of the first payment must not carry over
		// into it.
		assertEquals("", text(CommonMethods.readXML(OUTPUT), "//RmtLctnElctrncAdr"));
	}

	@Test
	public void actionHandlerWithoutTemplateThrowsAndWritesNothing() throws Exception {
		// With no template the handler must throw ITMException and leave no output file. The
		// deletion in rows() is what makes that checkable.
		new File(TEMPLATE).delete();
		GenerateXmlPayment handler = new GenerateXmlPayment();
		assertThrows(ITMException.class, () -> handler.actionHandler("01BPD0089", "loginCode=ADMIN", handler.getConnection()));
		assertFalse(new File(OUTPUT).exists());
	}

	@Test
	public void generatorFillsMsgIdBesideItsTemplate() throws Exception {
		Fixtures.copyResource("/UNS_HSBC.xml", DEPLOYED + "UNS_HSBC.xml");
		// rows() clears only the fixed output path, so the deployed output is deleted here.
		new File(DEPLOYED + "UNS_HSBC_modified.xml").delete();
		new UNSHSBCXMLGenerator().generateXML();
		Document doc = CommonMethods.readXML(DEPLOYED + "UNS_HSBC_modified.xml");
		assertEquals("01BPD0089", text(doc, "//GrpHdr/MsgId"));
		// Only MsgId is filled here; PmtInfId must stay empty.
		assertTrue(text(doc, "//PmtInf/PmtInfId").isEmpty());
	}

	@Test
	public void bankSpecificXmlTakesTheHeaderOfThePayment() throws Exception {
		// A fresh POJO holds only empty strings and a zero count, yet the header is expected to
		// carry the values of payment 01BPD0089.
		Document doc = new E12GenericUtility().parseString(BankSpecificXML.buildXML(new UnsHsbcTagsPOJO()));
		assertEquals("01BPD0089", text(doc, "//GrpHdr/MsgId"));
		assertEquals("2026-12-01 00:00:00.0", text(doc, "//GrpHdr/CreDtTm"));
	}
}
