package ibase.utility.training.bankIntegration;

import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a pain.001.001.03 customer credit transfer document; most values are fixed sample data,
 * and only MsgId and CreDtTm come from the POJO.
 */
public class BankSpecificXML{

	/**
	 * Uses an empty POJO, so MsgId and CreDtTm depend on whatever that POJO returns by default.
	 */
	public static void main(String[] args) throws ITMException {
		UnsHsbcTagsPOJO unsHsbcTagsPOJO = new UnsHsbcTagsPOJO();
		System.out.println(BankSpecificXML.buildXML(unsHsbcTagsPOJO));
	}

	/**
	 * Returns an empty string when building fails, or null when serializing fails; a failed payment
	 * lookup throws ITMException.
	 */
	public static String buildXML(UnsHsbcTagsPOJO unsHsbcTagsPOJO) throws ITMException {

		UserInfoBean userInfo = new UserInfoBean();
		UNSHSBCXML unshsbcxml = new UNSHSBCXML();
		// Fills the POJO before any tag is read, so the header uses the values set here.
		unshsbcxml.setUnsHsbcXMLValues(unsHsbcTagsPOJO,userInfo);

		String result = "";
		try {
			//creating the xml tree
			//create the root element and add it to the document

			//Create Document instance
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.newDocument();

			// The local variable named Document hides the imported type name only inside this
			// block.
			Element Document = doc.createElement("Document");
			Document.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", 
					"xsi:schemaLocation", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03 pain.001.001.03.xsd");
			// Namespace declarations must use the xmlns namespace URI, or DOM rejects the xmlns
			// prefix.
			Document.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			Document.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
			// Elements come from createElement without a namespace, so they only get the default
			// namespace through the xmlns attribute when written out.
			doc.appendChild(Document);	

			//create CstmrCdtTrfInitn Element
			Element CstmrCdtTrfInitn = doc.createElement("CstmrCdtTrfInitn");
			Document.appendChild(CstmrCdtTrfInitn);
			//create GrpHdr Element
			Element GrpHdr = doc.createElement("GrpHdr");
			CstmrCdtTrfInitn.appendChild(GrpHdr);
			//add MsgId element tag values
			BankSpecificXML.createElementWithValue(doc, GrpHdr, "MsgId", unsHsbcTagsPOJO.getMsgId());
			//add CreDtTm element tag values
			BankSpecificXML.createElementWithValue(doc, GrpHdr, "CreDtTm", unsHsbcTagsPOJO.getCreDtTm());
			//create Authstn Element
			Element Authstn = doc.createElement("Authstn");
			GrpHdr.appendChild(Authstn);
			//add values to Authstn Element
			BankSpecificXML.createElementWithValue(doc, Authstn, "Cd", "ILEV");
			//add NbOfTxs element tag values
			BankSpecificXML.createElementWithValue(doc, GrpHdr, "NbOfTxs", "1");
			//add CtrlSum element tag values
			BankSpecificXML.createElementWithValue(doc, GrpHdr, "CtrlSum", "10.00");



			//create InitgPty element
			Element InitgPty = doc.createElement("InitgPty");
			GrpHdr.appendChild(InitgPty);
			//add Nm element tag values
			Element Nm = doc.createElement("Nm");
			InitgPty.appendChild(Nm);

			Nm.appendChild(doc.createTextNode("XSDF Private Limited"));

			//create Id element tag values
			Element Id = doc.createElement("Id");
			InitgPty.appendChild(Id);
			//create OrgId element tag values
			Element OrgId = doc.createElement("OrgId");
			Id.appendChild(OrgId);
			//Othr element tag values
			Element Othr = doc.createElement("Othr");
			OrgId.appendChild(Othr);
			//add Id element tag values
			BankSpecificXML.createElementWithValue(doc, Othr, "Id", "ABCXXXXX001");


			//create PmtInf element tag values
			Element PmtInf = doc.createElement("PmtInf");
			CstmrCdtTrfInitn.appendChild(PmtInf);
			//add PmtInfId element tag values
			BankSpecificXML.createElementWithValue(doc, PmtInf, "PmtInfId", "153043");
			//add PmtMtd element tag values
			BankSpecificXML.createElementWithValue(doc, PmtInf, "PmtMtd", "TRF");
			//add NbOfTxs element tag values
			BankSpecificXML.createElementWithValue(doc, PmtInf, "NbOfTxs", "1");
			//add CtrlSum element tag values
			BankSpecificXML.createElementWithValue(doc, PmtInf, "CtrlSum", "10.00");
			//add ReqdExctnDt element tag values
			BankSpecificXML.createElementWithValue(doc, PmtInf, "ReqdExctnDt", "2022-02-04");

			//Dbtr element tag values
			Element Dbtr = doc.createElement("Dbtr");
			PmtInf.appendChild(Dbtr);
			//add Nm element tag values
			BankSpecificXML.createElementWithValue(doc, Dbtr, "Nm", "Sample Debtor Private Limited");

			//add PstlAdr information
			Element PstlAdr = doc.createElement("PstlAdr");
			Dbtr.appendChild(PstlAdr);

			//add values to PstlAdr element
			BankSpecificXML.createElementWithValue(doc, PstlAdr, "StrtNm", "100, Sample Business Park");
			BankSpecificXML.createElementWithValue(doc, PstlAdr, "PstCd", "000000");
			BankSpecificXML.createElementWithValue(doc, PstlAdr, "TwnNm", "Sampletown");
			BankSpecificXML.createElementWithValue(doc, PstlAdr, "CtrySubDvsn", "Sample State");
			BankSpecificXML.createElementWithValue(doc, PstlAdr, "Ctry", "IN");


			//add DbtrAcct(Debtor Account Information)
			Element DbtrAcct = doc.createElement("DbtrAcct");
			PmtInf.appendChild(DbtrAcct);

			//add Id(Debtor Account Information)
			Element DbtrAcctId = doc.createElement("Id");
			DbtrAcct.appendChild(DbtrAcctId);

			//add Othr within Id
			Element DbtrAcctIdOthr = doc.createElement("Othr");
			DbtrAcctId.appendChild(DbtrAcctIdOthr);
			BankSpecificXML.createElementWithValue(doc, DbtrAcctIdOthr, "Id", "006XXXXXXX001");
			//add Ccy tag values
			BankSpecificXML.createElementWithValue(doc, DbtrAcct, "Ccy", "INR");


			//add DbtrAgt(Debtor Agent Information)
			Element DbtrAgt = doc.createElement("DbtrAgt");
			PmtInf.appendChild(DbtrAgt);

			//add FinInstnId
			Element FinInstnId = doc.createElement("FinInstnId");
			DbtrAgt.appendChild(FinInstnId);

			//add ClrSysMmbId
			Element ClrSysMmbId = doc.createElement("ClrSysMmbId");
			FinInstnId.appendChild(ClrSysMmbId);

			//add empty MmbId
			Element MmbId = doc.createElement("MmbId");
			ClrSysMmbId.appendChild(MmbId);

			//add PstlAdr within FinInstnId
			Element FinInstnIdPstlAdr = doc.createElement("PstlAdr");
			FinInstnId.appendChild(FinInstnIdPstlAdr);
			//add Ctry
			BankSpecificXML.createElementWithValue(doc, FinInstnIdPstlAdr, "Ctry", "IN");




			//add CdtTrfTxInf (Credit Transfer Transaction Information)
			Element CdtTrfTxInf = doc.createElement("CdtTrfTxInf");
			PmtInf.appendChild(CdtTrfTxInf);

			//add PmtId
			Element PmtId = doc.createElement("PmtId");
			CdtTrfTxInf.appendChild(PmtId);

			BankSpecificXML.createElementWithValue(doc, PmtId, "InstrId", "14511");
			BankSpecificXML.createElementWithValue(doc, PmtId, "EndToEndId", "14511");


			//add PmtTpInf
			Element PmtTpInf = doc.createElement("PmtTpInf");
			CdtTrfTxInf.appendChild(PmtTpInf);

			//add SvcLvl
			Element SvcLvl = doc.createElement("SvcLvl");
			PmtTpInf.appendChild(SvcLvl);

			BankSpecificXML.createElementWithValue(doc, SvcLvl, "Cd", "URNS");

			//add CtgyPurp
			Element CtgyPurp = doc.createElement("CtgyPurp");
			PmtTpInf.appendChild(CtgyPurp);

			BankSpecificXML.createElementWithValue(doc, CtgyPurp, "Cd", "SUPP");

			//add Amt element tag values within CdtTrfTxInf element tag
			Element Amt = doc.createElement("Amt");
			CdtTrfTxInf.appendChild(Amt);

			//add InstdAmt element tag values within Amt element tag
			//pass the attributes map so that we can loop and add multiple attributes
			Map<String, String> attributesForInstdAmt = new HashMap<>();
			attributesForInstdAmt.put("Ccy","INR");
			// Gives <InstdAmt Ccy="INR">10.00</InstdAmt>, which must equal both CtrlSum values.
			BankSpecificXML.createElementWithAttributesAndValue(doc, Amt, "InstdAmt",  "10.00", attributesForInstdAmt);

			//add CdtrAgt
			Element CdtrAgt = doc.createElement("CdtrAgt");
			CdtTrfTxInf.appendChild(CdtrAgt);

			//add FinInstnId
			Element CdtrAgtFinInstnId = doc.createElement("FinInstnId");
			CdtrAgt.appendChild(CdtrAgtFinInstnId);

			//add ClrSysMmbId
			Element CdtrAgtClrSysMmbId = doc.createElement("ClrSysMmbId");
			CdtrAgtFinInstnId.appendChild(CdtrAgtClrSysMmbId);

			BankSpecificXML.createElementWithValue(doc, CdtrAgtClrSysMmbId, "MmbId", "KKBK0000958");
			BankSpecificXML.createElementWithValue(doc, CdtrAgtFinInstnId, "Nm", "Kotak Mahindra Bank Ltd");

			//add PstlAdr within FinInstnId
			Element CdtrAgtFinInstnIdPstlAdr = doc.createElement("PstlAdr");
			CdtrAgtFinInstnId.appendChild(CdtrAgtFinInstnIdPstlAdr);

			//add Ctry
			BankSpecificXML.createElementWithValue(doc, CdtrAgtFinInstnIdPstlAdr, "Ctry", "IN");
			//add Cdtr (Creditor)
			Element Cdtr = doc.createElement("Cdtr");
			CdtTrfTxInf.appendChild(Cdtr);
			//add Nm Element within Cdtr element tag
			BankSpecificXML.createElementWithValue(doc, Cdtr, "Nm", "JOHN DOE");


			Element CdtrPstlAdr = doc.createElement("PstlAdr");
			Cdtr.appendChild(CdtrPstlAdr);
			//add StrtNm and Ctry Element within PstlAdr element tag
			BankSpecificXML.createElementWithValue(doc, CdtrPstlAdr, "StrtNm", "A001 SAMPLE SOCIETY");
			BankSpecificXML.createElementWithValue(doc, CdtrPstlAdr, "Ctry", "IN");

			//add Id Element
			Element CdtrId = doc.createElement("Id");
			Cdtr.appendChild(CdtrId);

			//add OrgId element tag
			Element CdtrOrgId = doc.createElement("OrgId");
			CdtrId.appendChild(CdtrOrgId);

			Element CdtrOrgIdOthr = doc.createElement("Othr");
			CdtrOrgId.appendChild(CdtrOrgIdOthr);
			BankSpecificXML.createElementWithValue(doc, CdtrOrgIdOthr, "Id", "CIC01847");


			//add CdtrAcct (Credit Account)
			Element CdtrAcct = doc.createElement("CdtrAcct");
			CdtTrfTxInf.appendChild(CdtrAcct);

			//add Id within CdtrAcct
			Element CdtrAcctId = doc.createElement("Id");
			CdtrAcct.appendChild(CdtrAcctId);

			//add Others within CdtrAcct
			Element CdtrAcctIdOthr = doc.createElement("Othr");
			CdtrAcctId.appendChild(CdtrAcctIdOthr);

			BankSpecificXML.createElementWithValue(doc, CdtrAcctIdOthr, "Id", "0012996766");

			//add Creditor Name
			BankSpecificXML.createElementWithValue(doc, CdtrAcct, "Nm", "John Doe");

			//add RltdRmtInf (Related Remittance Information)
			Element RltdRmtInf = doc.createElement("RltdRmtInf");
			CdtTrfTxInf.appendChild(RltdRmtInf);

			BankSpecificXML.createElementWithValue(doc, RltdRmtInf, "RmtLctnMtd", "EMAL");
			BankSpecificXML.createElementWithValue(doc, RltdRmtInf, "RmtLctnElctrncAdr", "john.doe@mail.example");



			//add RmtInf tag within CdtTrfTxInf
			Element RmtInf = doc.createElement("RmtInf");
			CdtTrfTxInf.appendChild(RmtInf);

			//add Strd tag within RmtInf
			Element Strd = doc.createElement("Strd");
			RmtInf.appendChild(Strd);

			//add RfrdDocInf tag within Strd
			Element RfrdDocInf= doc.createElement("RfrdDocInf");
			Strd.appendChild(RfrdDocInf);

			//add Nb within RfrdDocInf
			BankSpecificXML.createElementWithValue(doc, RfrdDocInf, "Nb", "TEST_JOHN");


			//add RltdDt to RfrdDocInf
			BankSpecificXML.createElementWithValue(doc, RfrdDocInf, "RltdDt", "2022-01-24");

			//add CdtrRefInf (Creditor Reference Information)
			Element CdtrRefInf = doc.createElement("CdtrRefInf");
			Strd.appendChild(CdtrRefInf);

			//add Tp within CdtrRefInf
			Element Tp = doc.createElement("Tp");
			CdtrRefInf.appendChild(Tp);

			//add CdOrPrtry tag
			Element CdOrPrtry = doc.createElement("CdOrPrtry");
			Tp.appendChild(CdOrPrtry);

			//add Prtry to CdOrPrtry
			BankSpecificXML.createElementWithValue(doc, CdOrPrtry, "Prtry", "/AMNT/10.00");
			//add Ref to CdtrRefInf
			BankSpecificXML.createElementWithValue(doc, CdtrRefInf, "Ref", "/TDSA/0");


			//add AddtlRmtInf to Strd tag
			BankSpecificXML.createElementWithValue(doc, Strd, "AddtlRmtInf", "/NAMT/10.00");

			//convert the complete document to a string
			result = getStringFromDocument(doc);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//method to create string object for the complete xml document
	private static String getStringFromDocument(Document doc) {
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource domSource = new DOMSource(doc);
			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);
			transformer.transform(domSource, sr);

			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//method to create node and append it to the xml
	private static void createElementWithValue(Document doc, Element parent, String tagName, String textContent) {
		Element element = doc.createElement(tagName);
		element.appendChild(doc.createTextNode(textContent));
		parent.appendChild(element);
	}

	private static void createElementWithAttributesAndValue(Document doc, Element parent, String tagName, 
			String textContent, Map<String, String> attributes) {

		Element element = doc.createElement(tagName);
		element.appendChild(doc.createTextNode(textContent));

		// A null attribute map simply adds no attributes.
		if (attributes != null) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				element.setAttribute(entry.getKey(), entry.getValue());
			}
		} 

		parent.appendChild(element);
	}


}
