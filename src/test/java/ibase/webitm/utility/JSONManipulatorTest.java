/*
 * Checks the two static JSON helpers on small inline documents.
 */
package ibase.webitm.utility;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JSONManipulatorTest {

	@Test
	public void removesEmptyStringsAtAnyDepthAndKeepsOtherValues() {
		// Only empty-string properties of objects are expected to go, at any depth. An empty
		// string inside an array, a null and an empty array all remain.
		JSONObject doc = new JSONObject("{\"a\":\"\",\"b\":{\"c\":\"\",\"d\":\"x\"},\"Root\":{\"Detail1\":[{\"e\":\"\",\"f\":\"1\"},\"\"],\"g\":null,\"h\":[]}}");
		JSONManipulator.removePropertiesWithEmptyValues(doc);
		assertEquals(new JSONObject("{\"b\":{\"d\":\"x\"},\"Root\":{\"Detail1\":[{\"f\":\"1\"},\"\"],\"g\":null,\"h\":[]}}").toString(), doc.toString());
	}

	@Test
	public void formatterKeepsOnlyDetail1AndDetail2() {
		// Detail2 comes before Detail1 and an Other property is present, yet the output must list
		// Detail1 first and drop Other.
		String formatted = JSONManipulator.jsonFormatter("{\"Root\":{\"Detail2\":[{\"q\":\"2\"}],\"Other\":1,\"Detail1\":[{\"p\":\"1\"}]}}");
		assertEquals("{ \"Root\": {\"Detail1\": [{\"p\":\"1\"}],\"Detail2\": [{\"q\":\"2\"}]}}", formatted);
		// With Detail2 absent the formatter is expected to give "".
		assertEquals("", JSONManipulator.jsonFormatter("{\"Root\":{\"Detail1\":[]}}"));
	}
}
