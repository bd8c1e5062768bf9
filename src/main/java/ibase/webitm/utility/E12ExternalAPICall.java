package ibase.webitm.utility;

import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.UserInfoBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.json.JSONObject;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

/**
 * Posts JSON data to an external API the way ApiCall does, as the INPUT_DATA form field.
 */
public class E12ExternalAPICall {

	/**
	 * Each post names its API and user itself, so nothing is kept from here.
	 */
	public E12ExternalAPICall(String apiName, UserInfoBean userInfo) {
	}

	/**
	 * Returns the body of a 2xx answer, after marking the FOLLOW_UP_ACTIONS_LOGS rows of refId as
	 * done (RESULT_TYPE 'S'). An unreachable server or any other answer throws ITMException.
	 */
	public String apiCallToPostData(String apiName, String apiURL, String methodType, String inbOutbType, String refId, String refSer,
			Object source, JSONObject jsonData, UserInfoBean userInfo, String apiLogTranID) throws ITMException {
		HttpResponse<String> response;
		try {
			// The body is form-encoded with the single field INPUT_DATA; a null jsonData is sent
			// as the text "null".
			response = Unirest.post(apiURL)
					.header("Content-Type", "application/x-www-form-urlencoded")
					.field("INPUT_DATA", String.valueOf(jsonData))
					.asString();
		} catch (UnirestException e) {
			// Connection failures, such as a closed port, surface as ITMException before anything
			// is logged or updated.
			throw new ITMException(e);
		}
		BaseLogger.log("3", userInfo, null, "E12ExternalAPICall " + apiName + " [" + apiURL + "] answered " + response.getStatus());
		// Checked before the update, so an answer outside 2xx leaves FOLLOW_UP_ACTIONS_LOGS
		// unchanged.
		if (response.getStatus() < 200 || response.getStatus() > 299) {
			throw new ITMException(new Exception("API " + apiName + " answered " + response.getStatus() + ": " + response.getBody()));
		}
		// Runs in userInfo's transaction database and marks every row with this REF_ID; no
		// matching row is not an error.
		try (Connection conn = new ConnDriver().getConnectDB(userInfo.getTransDB());
				PreparedStatement pstmt = conn.prepareStatement("UPDATE FOLLOW_UP_ACTIONS_LOGS SET RESULT_TYPE = 'S' WHERE REF_ID = ?")) {
			pstmt.setString(1, refId);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new ITMException(e);
		}
		return response.getBody();
	}
}
