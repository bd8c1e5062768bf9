/*
 * Stand-in of the host application's EDI REST service, which is not rebuilt here. It serves
 * POST /ibase/rest/EDIService/setData/{object}/{enterprise}/{...}/{action} over HTTPS on port 443,
 * with the key of -Djavax.net.ssl.keyStore, and answers with what it got: the object name and the
 * row count of each DetailN array under Root of the INPUT_DATA form field.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.TreeSet;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class EdiService {

	public static void main(String[] args) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/ibase/rest/EDIService/setData/", EdiService::setData);
		server.start();
		System.out.println("EdiService stand-in listening on HTTPS port 443");
	}

	static void setData(HttpExchange exchange) throws IOException {
		String inputData = null;
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], UTF_8).equals("INPUT_DATA")) {
				inputData = URLDecoder.decode(nameValue[1], UTF_8);
			}
		}
		int status = 400;
		String answer;
		if (!exchange.getRequestMethod().equals("POST")) {
			status = 405;
			answer = "POST only";
		} else if (inputData == null) {
			answer = "INPUT_DATA is missing";
		} else {
			try {
				JSONObject root = new JSONObject(inputData).optJSONObject("Root");
				// path: /ibase/rest/EDIService/setData/{object}/...
				StringBuilder counts = new StringBuilder(exchange.getRequestURI().getPath().split("/")[5] + ":");
				for (String key : root == null ? new TreeSet<String>() : new TreeSet<>(root.keySet())) {
					if (key.matches("Detail\\d+") && root.optJSONArray(key) != null) {
						counts.append(" ").append(key).append("=").append(root.getJSONArray(key).length());
					}
				}
				status = 200;
				answer = counts.toString();
			} catch (JSONException e) {
				answer = "INPUT_DATA is not JSON: " + e.getMessage();
			}
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
