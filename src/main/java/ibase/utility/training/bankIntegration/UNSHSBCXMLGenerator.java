/*
 * Produces the modified payment XML with the help of UNSHSBCXML. generateXML fills a
 * UnsHsbcTagsPOJO through setUnsHsbcXMLValues, reads the template file, writes the POJO's MsgId
 * into GrpHdr and saves the document to a second path. The POJO must be filled before the template
 * is used, since its MsgId is the only value written. Any failure ends as ITMException.
 */
package ibase.utility.training.bankIntegration;

import ibase.bankIntegration.CommonMethods;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UNSHSBCXMLGenerator {
	
	public void generateXML() throws ITMException {
		
		try {
			// A fresh bean with no fields set here, and its getTransDB() decides which database
			// the lookup uses.
			UserInfoBean userInfo = new UserInfoBean();
			
			// A JVM-wide setting, made before readXML so that later DocumentBuilderFactory lookups
			// use this implementation.
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
					"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
			
			UnsHsbcTagsPOJO unsHsbcTagsPOJO = new UnsHsbcTagsPOJO();
			UNSHSBCXML unshsbcxml = new UNSHSBCXML();

			// If this throws, the template is never read and no file is saved.
			unshsbcxml.setUnsHsbcXMLValues(unsHsbcTagsPOJO,userInfo);

			String sourceFilePath = "/wildfly/server/default/deploy/ibase.ear/ibase.war/webitm/BankIntegration/UNS_HSBC.xml";
			Document doc = CommonMethods.readXML(sourceFilePath);
			String destinationFilePath = "/wildfly/server/default/deploy/ibase.ear/ibase.war/webitm/BankIntegration/UNS_HSBC_modified.xml";
			// readXML reports a failed read as null, which becomes FileNotFoundException and then
			// ITMException.
			if (doc != null) {
				Element root = doc.getDocumentElement();
				CommonMethods.modifyElementValue(root, "GrpHdr", "MsgId", unsHsbcTagsPOJO.getMsgId());
				CommonMethods.saveChanges(doc, destinationFilePath);
				System.out.println("XML modified successfully!");
			} else {
				System.out.println("Failed to read XML file.");
				throw new FileNotFoundException(sourceFilePath);
			}
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}
}
