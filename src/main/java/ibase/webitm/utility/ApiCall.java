/*
 * Sends a fixed sample JSON payload as a form-encoded POST through Unirest and prints the response
 * body. postSampleDataUsingUnirest first replaces Unirest's shared HTTP client with one built on a
 * TLS context, then posts. Unirest keeps its client and timeouts in static state, so both settings
 * affect every later Unirest call in the same JVM. main runs the post once and writes the body to
 * standard output.
 */
package ibase.webitm.utility;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class ApiCall {

    public static void main(String[] args) {
        String result = postSampleDataUsingUnirest().getBody().toString();
        System.out.println(result);

    }
    
    /**
     * Returns the server's response as text, or null when Unirest throws UnirestException, since
     * that exception is only printed.
     */
    public static HttpResponse<String> postSampleDataUsingUnirest() {
    	   // Zero connect and socket timeouts mean no limit in the underlying Apache HttpClient,
    	   // so a server that never answers keeps this call waiting indefinitely.
    	   Unirest.setTimeouts(0, 0);
    	   HttpResponse<String> response = null;
    	   try {
    	        // Creating an SSL context with the platform's default trust managers
    	        SSLContext sc = SSLContext.getInstance("TLS");
    	        sc.init(null, null, new SecureRandom());

    	        // Create a custom SSL connection factory with the SSL context
    	        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sc);

    	        // Create the Unirest client with the custom SSL connection factory
    	        CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
    	        // Replaces the client for all Unirest requests in the process. If any step above
    	        // throws, the stack trace is printed and the post below still runs on the client
    	        // Unirest already had.
    	        Unirest.setHttpClient(httpclient);
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
    	
    	   try {
    		   
    		   String sorderXML = "<DocumentRoot><description>Datawindow Root</description><group0><description>Group0 description</description><Header0><description>Header0 members</description><objName><![CDATA[sorder]]></objName><pageContext><![CDATA[1]]></pageContext><editFlag><![CDATA[A]]></editFlag><focusedColumn><![CDATA[]]></focusedColumn><action><![CDATA[SAVE]]></action><elementName><![CDATA[]]></elementName><keyValue><![CDATA[1]]></keyValue><taxKeyValue><![CDATA[]]></taxKeyValue><saveLevel><![CDATA[1]]></saveLevel><forcedSave><![CDATA[false]]></forcedSave><taxInFocus><![CDATA[false]]></taxInFocus><Detail1 dbID='' domID='1'  objContext='1'  objName='sorder'><attribute IS_CHANGE='Y' pkNames='' selected='N' status='N' updateFlag='A'/><objContext><![CDATA[1]]></objContext><sale_order><![CDATA[]]></sale_order>\n<cust_code><![CDATA[ALDECUST01]]></cust_code>\n<item_ser><![CDATA[1007]]></item_ser>\n<tax_date><![CDATA[17/04/23]]></tax_date>\n<status_date><![CDATA[17/04/23]]></status_date>\n<order_date><![CDATA[17/04/23]]></order_date>\n<due_date><![CDATA[17/04/23]]></due_date>\n<exch_rate><![CDATA[0.0]]></exch_rate>\n<comm_perc_on_1><![CDATA[A]]></comm_perc_on_1>\n<comm_perc_on_2><![CDATA[A]]></comm_perc_on_2>\n<curr_code><![CDATA[]]></curr_code>\n<dept_code><![CDATA[D019]]></dept_code>\n<site_code><![CDATA[S0070]]></site_code>\n<site_code__ship><![CDATA[S0070]]></site_code__ship>\n<emp_code__ord><![CDATA[ALDE03]]></emp_code__ord>\n</Detail1>\n<Detail2 dbID='' domID='1'  objContext='2'  objName='sorder'><attribute IS_CHANGE='Y' pkNames='' selected='N' status='N' updateFlag='A'/><objContext><![CDATA[2]]></objContext><sale_order><![CDATA[]]></sale_order>\n<line_no><![CDATA[1]]></line_no>\n<item_code__ord><![CDATA[TEST001]]></item_code__ord>\n<item_code><![CDATA[TEST001]]></item_code>\n<item_ser><![CDATA[1007]]></item_ser>\n<item_flg><![CDATA[I]]></item_flg>\n<quantity><![CDATA[25]]></quantity>\n<site_code><![CDATA[S0070]]></site_code>\n<rate><![CDATA[45.0]]></rate>\n<cust_code><![CDATA[ALDECUST01]]></cust_code>\n<cust_code__bil><![CDATA[ALDECUST01]]></cust_code__bil>\n<dsp_date><![CDATA[17/04/23]]></dsp_date>\n</Detail2>\n</Header0></group0></DocumentRoot>";
    		   String jsonData = "{\r\n   \"Root\":{\r\n      \"Detail1\":[\r\n         {\r\n            \"cust_code\":\"TEST004\",\r\n\t\t\t\"order_type\":\"NP\",\r\n\t\t\t\"item_ser\":\"IV01\",\r\n\t\t\t\"site_code\":\"DUMY2\",\r\n\t\t\t\"site_code__ship\":\"DUMY2\"\r\n         }\r\n      ],\r\n      \"Detail2\":[\r\n         {\r\n\t\t\t\"item_code__ord\":\"DUMMY0003\",\r\n\t\t\t\"quantity\":\"20\"\r\n         }\r\n      ]\r\n   }\r\n}";
    	      // The JSON text travels as a single form field named INPUT_DATA, which Unirest
    	      // form-encodes to match the declared content type. asString returns the body as a
    	      // String without parsing it.
    	      response = Unirest.post("https://integration.example/ibase/rest/EDIService/setData/sorder/DEMOENT/LDSOAPI/writefilesavetrans")
    	               .header("Content-Type", "application/x-www-form-urlencoded")
    	               .field("INPUT_DATA", jsonData)
    	               .asString();
    	   } 
    	    
    	   catch (UnirestException e) {
    	      e.printStackTrace();
    	   }
    	   return response;
    	}
}
