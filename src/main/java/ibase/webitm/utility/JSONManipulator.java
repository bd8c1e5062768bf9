/*
 * Strips properties whose value is the empty string from a JSON document, then rebuilds it so that
 * only Root.Detail1 and Root.Detail2 remain, in that order. main parses a sample with one Detail1
 * object and one Detail2 object. It passes the parsed object to removePropertiesWithEmptyValues,
 * which edits it in place. It then serializes the result and hands the text to jsonFormatter,
 * which parses it again and assembles the output string by hand. Each step prints its result to
 * standard output.
 */
package ibase.webitm.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONManipulator {
  public static void main(String[] args) {
    try {
      // Define your JSON document
      String jsonString = "\n" +
              "{\n" +
              "  \"Root\": {\n" +
              "    \"Detail1\": [\n" +
              "      {\n" +
              "        \"tran_id\": \"\",\n" +
              "        \"tran_date\": \"13/06/23\",\n" +
              "        \"tran_ser\": \"CRNRCP\",\n" +
              "        \"tran_type\": \"RC\",\n" +
              "        \"invoice_id\": \"O1IH000002\",        \n" +
              "        \"cust_code\": \"\",\n" +
              "        \"curr_code\": \"\",\n" +
              "        \"site_code\": \"\",\n" +
              "        \"fin_entity\": \"\",\n" +
              "        \"anal_code\": \"\",\n" +
              "        \"amount\": \"\",\n" +
              "        \"exch_rate\": \"\",\n" +
              "        \"amount__bc\": \"\",\n" +
              "        \"acct_code\": \"\",\n" +
              "        \"cctr_code\": \"\",\n" +
              "        \"cr_term\": \"\",        \n" +
              "        \"remarks\": \"\",\n" +
              "        \"confirmed\": \"\",        \n" +
              "        \"emp_code__aprv\": \"\",\n" +
              "        \"drcr_flag\": \"C\",\n" +
              "        \"tran_id__rcv\": \"\",        \n" +
              "        \"add_user\": \"\",\n" +
              "        \"add_term\": \"\",        \n" +
              "        \"chg_user\": \"\",\n" +
              "        \"chg_term\": \"\",\n" +
              "        \"cust_name\": \"\",\n" +
              "        \"accounts_descr\": \"\",\n" +
              "        \"crterm_descr\": \"\",\n" +
              "        \"item_ser\": \"\",\n" +
              "        \"round_adj\": \"\",\n" +
              "        \"adj_recv\": \"\",\n" +
              "        \"gp_ser\": \"\",\n" +
              "        \"gp_no\": \"\",        \n" +
              "        \"sreturn_no\": \"\",\n" +
              "        \"cust_ref_no\": \"\",        \n" +
              "        \"cust_ref_amt\": \"\",\n" +
              "        \"rnd_off\": \"\",\n" +
              "        \"rnd_to\": \"\",\n" +
              "        \"parent__tran_id\": \"\",\n" +
              "        \"reas_code\": \"\"\n" +
              "      }\n" +
              "    ],\n" +
              "    \"Detail2\": [\n" +
              "      {\n" +
              "        \"tran_id\": \"\",\n" +
              "        \"line_no\": \"1\",\n" +
              "        \"invoice_id\": \"\",\n" +
              "        \"line_no__inv\": \"\",\n" +
              "        \"item_code\": \"\",\n" +
              "        \"sales_pers\": \"\",\n" +
              "        \"tax_class\": \"\",\n" +
              "        \"tax_chap\": \"\",\n" +
              "        \"tax_env\": \"\",\n" +
              "        \"drcr_amt\": \"\",\n" +
              "        \"tax_amt\": \"\",\n" +
              "        \"net_amt\": \"\",        \n" +
              "        \"cost_rate\": \"\",\n" +
              "        \"rate__std\": \"\",             \n" +
              "        \"rate__clg\": \"\",\n" +
              "        \"discount\": \"\",\n" +
              "        \"line_no__sret\": \"\",\t\t  \n" +
              "        \"line_no__invtrace\": \"1\",\n" +
              "\t\t\"rate\": \"1\",\n" +
              "\t\t\"quantity\": \"1\",\n" +
              "\t\t\"reas_code\": \"R02\",\t\t  \n" +
              "        \"lot_no\": \"\",\n" +
              "        \"lot_sl\": \"\",\n" +
              "        \"tran_id__rcp\": \"\",\n" +
              "        \"sreturn_no\": \"\",\n" +
              "        \"disc_amt\": \"\",\n" +
              "        \"Taxes\": \"\"\t\t\n" +
              "      }\n" +
              "    ]\n" +
              "  }\n" +
              "}\n" +
              "\n" +
              "\n" +
              "\n" +
              "";

      // Create a JSONObject from the JSON string
      JSONObject jsonObject = new JSONObject(jsonString);

      // Call the function to remove properties with empty values
      removePropertiesWithEmptyValues(jsonObject);

      // Print the manipulated JSON document
      System.out.println(jsonObject.toString());

      // With the sample, five Detail1 fields survive (tran_date, tran_ser, tran_type, invoice_id,
      // drcr_flag) and five Detail2 fields survive (line_no, line_no__invtrace, rate, quantity,
      // reas_code), so this string carries ten properties.
      String finalJson = jsonFormatter(jsonObject.toString());
      System.out.println("Final Json: [" + finalJson + "]");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks the object depth first, descending into nested objects and into objects held directly in
   * arrays, and removes keys whose value is a String of length zero. Null values, whitespace-only
   * strings, empty objects, empty arrays and empty strings inside arrays are all kept. Arrays
   * nested directly in arrays are not visited.
   */
  public static void removePropertiesWithEmptyValues(JSONObject jsonObject) throws JSONException {
    // names() returns a separate array of the keys, so removing entries from the object inside the
    // loop does not disturb the iteration. It is null for an object with no keys.
    JSONArray keys = jsonObject.names();
    if (keys == null) {
      return;
    }

    for (int i = 0; i < keys.length(); i++) {
      String key = keys.getString(i);
      Object value = jsonObject.get(key);

      if (value instanceof JSONObject) {
        removePropertiesWithEmptyValues((JSONObject) value);
      } else if (value instanceof JSONArray) {
        JSONArray array = (JSONArray) value;
        for (int j = 0; j < array.length(); j++) {
          // Array elements that are not objects, such as strings or numbers, are left untouched.
          if (array.get(j) instanceof JSONObject) {
            removePropertiesWithEmptyValues(array.getJSONObject(j));
          }
        }
      } else if (value instanceof String && ((String) value).isEmpty()) {
        jsonObject.remove(key);
      }
    }
  }


  /**
   * Returns the empty string if jsonData is not valid JSON or lacks a Root object holding both a
   * Detail1 array and a Detail2 array, because getJSONObject and getJSONArray throw in those cases
   * and the exception is discarded. Any other keys, at top level or under Root, are dropped.
   */
  public static String jsonFormatter(String jsonData) {
    String finalJson = "";
      try {
        JSONObject originalObject = new JSONObject(jsonData);

        JSONArray detail1Array = originalObject.getJSONObject("Root").getJSONArray("Detail1");
        JSONArray detail2Array = originalObject.getJSONObject("Root").getJSONArray("Detail2");

        // Concatenating the pieces by hand fixes Detail1 ahead of Detail2, an order that
        // JSONObject's own serialization does not promise. The contents of each array are still
        // serialized by JSONArray.
        String detail1String = "\"Detail1\": " + detail1Array.toString();
        String detail2String = "\"Detail2\": " + detail2Array.toString();

         // For example, a Detail1 of [{"a":"1"}] and a Detail2 of [{"b":"2"}] yield { "Root":
         // {"Detail1": [{"a":"1"}],"Detail2": [{"b":"2"}]}}.
         finalJson = "{ \"Root\": {" + detail1String + "," + detail2String + "}}";
        System.out.println("Formated JSON gsb1 [" + finalJson + "]");
      } catch (Exception e) {}
		return finalJson;
  }
}
