package ibase.bankIntegration;

import java.io.File;
import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers of the bank integration: the XML template and the bank's JSON arguments.
 */
public class CommonMethods {

	/** Marks the elements that modifyElementValue has set. */
	private static final String MODIFIED = "modified";

	/**
	 * The parsed document, or null when the file cannot be read.
	 */
	public static Document readXML(String filePath) {
		try {
			// A file that is not well-formed XML also gives null after the stack trace is printed,
			// so callers must check for null before use.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Overwrites the file at filePath with the whole document; unlike readXML, a failure is thrown
	 * to the caller.
	 */
	public static void saveChanges(Document doc, String filePath) throws Exception {
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(filePath)));
	}

	/**
	 * Sets the text of the first childTag element inside a parentTag element, in document order,
	 * that no earlier call has set in this document. Repeated calls with the same tags so fill
	 * their occurrences in turn; when none is left, nothing changes.
	 */
	public static void modifyElementValue(Element root, String parentTag, String childTag, String value) {
		NodeList parents = root.getElementsByTagName(parentTag);
		for (int i = 0; i < parents.getLength(); i++) {
			// getElementsByTagName searches all descendants, not only direct children, so a
			// childTag nested deeper inside parentTag is filled too.
			NodeList children = ((Element) parents.item(i)).getElementsByTagName(childTag);
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				// The mark is user data on the node, so it is never written out, and a freshly
				// read document starts with every element unset.
				if (child.getUserData(MODIFIED) == null) {
					child.setTextContent(value);
					child.setUserData(MODIFIED, Boolean.TRUE, null);
					return;
				}
			}
		}
	}

	/**
	 * Text that is not a JSON object throws a JsonException; the reader is closed either way.
	 */
	public static JsonObject parseJsonString(String jsonString) {
		try (JsonReader reader = Json.createReader(new StringReader(jsonString))) {
			return reader.readObject();
		}
	}

	/**
	 * The key's string value, "" when absent.
	 */
	public static String getValueFromJson(JsonObject json, String key) {
		// A value that is not a JSON string, such as a number, also gives "".
		return json.getString(key, "");
	}
}
