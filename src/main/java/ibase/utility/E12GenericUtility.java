/*
 * Gathers stateless helpers used by the jobs. parseString and serializeDom handle the DOM and wrap
 * every failure in ITMException. Smaller helpers turn null into "", print stack traces to strings,
 * look up names in &-joined name=value strings and read whole files. Two passes work on JSON
 * documents whose Root holds arrays named Detail1, Detail2 and so on. The count from
 * jsonDetailCount has the shape of the detailCount that jsonFormatter takes, and jsonFormatter
 * copies that many arrays in numeric order.
 */
package ibase.utility;

import ibase.webitm.utility.ITMException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Helpers shared by the jobs: XML parsing and writing, parameter strings, payload files and
 * follow-up JSON documents.
 */
public class E12GenericUtility {

	public Document parseString(String xml) throws ITMException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}

	public String serializeDom(Node node) throws ITMException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Output starts directly with the node's markup, with no XML declaration line.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}

	public static String checkNull(String value) {
		return value == null ? "" : value;
	}

	public static String getStackTrace(Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	/**
	 * xtraParam holds name=value pairs joined by '&'; an absent name gives "".
	 */
	public String getValueFromXTRA_PARAMS(String xtraParam, String name) {
		// A null string is treated as "", which holds no pairs. For "a=1&b=x=y" and name "b", only
		// the first '=' splits, so the result is "x=y".
		for (String pair : checkNull(xtraParam).split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs that have no '=' or an empty name; the first matching pair wins.
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return "";
	}

    public static String readFileContents(String filePath) {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and none is added back, so the lines run
                // together. On a read failure the trace is printed and the text read so far is
                // returned, which is "" for a missing file.
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    public static boolean fileExists(String filePath) {
        Path path = Paths.get(filePath);
        return Files.exists(path);
    }

	/**
	 * The number of DetailN arrays under Root; 0 when the text is not such a document.
	 */
	public int jsonDetailCount(String jsonData) {
		int detailCount = 0;
		try {
			JSONObject root = new JSONObject(jsonData).getJSONObject("Root");
			for (String key : root.keySet()) {
				// Any number counts, so Detail1, Detail2 and Detail5 give 3. A DetailN key whose
				// value is not an array is skipped.
				if (key.matches("Detail\\d+") && root.optJSONArray(key) != null) {
					detailCount++;
				}
			}
		} catch (Exception e) {}
		// Unparseable text, or a Root that is missing or not an object, throws before counting
		// starts, so the result stays 0.
		return detailCount;
	}

	/**
	 * Rebuilds the document as Root holding Detail1 to Detail{detailCount}, in that order; any other
	 * Root properties are dropped. A missing Root or DetailN gives an empty string.
	 */
	public String jsonFormatter(String jsonData, int detailCount) {
		String finalJson = "";
		try {
			JSONObject root = new JSONObject(jsonData).getJSONObject("Root");
			StringBuilder details = new StringBuilder();
			for (int i = 1; i <= detailCount; i++) {
				// getJSONArray throws when any DetailN from 1 to detailCount is missing. Detail1
				// and Detail3 with count 2 therefore give "".
				details.append(i > 1 ? "," : "").append("\"Detail" + i + "\": " + root.getJSONArray("Detail" + i).toString());
			}
			// detailCount 0 gives { "Root": {}}.
			finalJson = "{ \"Root\": {" + details + "}}";
		} catch (Exception e) {}
		return finalJson;
	}
}
