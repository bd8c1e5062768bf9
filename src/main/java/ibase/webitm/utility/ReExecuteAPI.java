/*
 * Replays a previously logged outbound API call for a follow-up action log entry. reExecuteAPICall
 * builds the user context from the loginCode in the extra parameters and stores it in
 * userInfoGlobal. getFUALDetails then reads that field to pick the transaction database, so the
 * user must be set before the log row is fetched. When the row's RESULT_TYPE is S, the method
 * returns the RCALLFAIL message. Otherwise it reads the saved URL, API name and payload from a
 * per-reference file, posts them again through E12ExternalAPICall, and returns the RLOADSUC
 * message.
 */
package ibase.webitm.utility;

import ibase.ejb.CommonDBAccessEJB;
import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.ActionHandlerEJB;
import ibase.webitm.ejb.ITMDBAccessEJB;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONObject;

public class ReExecuteAPI extends ActionHandlerEJB {

	/**
	 * Holds the user of the current reExecuteAPICall; getFUALDetails reads the transaction
	 * database name from it instead of taking a parameter.
	 */
	UserInfoBean userInfoGlobal = new UserInfoBean();
	CommonDBAccessEJB commonDBAccessEJB = new CommonDBAccessEJB();
	ITMDBAccessEJB itmDBAccessEJB = new ITMDBAccessEJB();
	
	/**
	 * Re-posts a logged follow-up action using the API URL and payload saved for its ref id. Any
	 * failure, including a missing log row or payload file, is thrown as ITMException.
	 */
	public String reExecuteAPICall(String fualtranID, String xtraParam, String forcedFlag) throws ITMException {

		String returnValue = "<ROOT><STATUS><![CDATA[1]]></STATUS><RESULT><![CDATA[ SUCCESS ]]></RESULT></ROOT>";
		BaseLogger.log("3",null,null,"Inside reExecuteAPICall ...");
		BaseLogger.log("3",null,null,"Inside reExecuteAPICall fualRefID ["+fualtranID+"]");
		BaseLogger.log("3",null,null,"Inside reExecuteAPICall xtraParam ["+xtraParam+"]");
		BaseLogger.log("3",null,null,"Inside reExecuteAPICall forcedFlag ["+forcedFlag+"]");
		E12GenericUtility e12GenericUtility = new E12GenericUtility();
		try {

			// This connection is used only to look up message text for the returned result; the
			// log row is read over a separate connection in getFUALDetails.
			Connection conn = getConnection();
			String userCode = e12GenericUtility.getValueFromXTRA_PARAMS(xtraParam, "loginCode");
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall userCode ["+userCode+"]");
			UserInfoBean userInfo = commonDBAccessEJB.createUserInfo(userCode);
			// Must happen before getFUALDetails is called, because that method takes its database
			// from userInfoGlobal.
			userInfoGlobal = userInfo;
			
			HashMap<String,Object> fualDetails = getFUALDetails(fualtranID);
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall fualDetails ["+fualDetails+"]");
			// If no log row matched, the map is empty and this throws; that exception is then
			// thrown on as ITMException.
			String objName = fualDetails.get("OBJ_NAME").toString();
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall objName ["+objName+"]");
			String refId = fualDetails.get("REF_ID").toString();
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall refId ["+refId+"]");
			String refSer = fualDetails.get("REF_SER").toString();
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall refSer ["+refSer+"]");
			String resultType = fualDetails.get("RESULT_TYPE").toString();
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall resultType ["+resultType+"]");
			
			// The comparison ignores case, so s and S both stop the replay, while any other value,
			// including an empty one, proceeds. A null RESULT_TYPE would already have failed at
			// toString above.
			if(resultType.equalsIgnoreCase("S")){
				
				returnValue = itmDBAccessEJB.getErrorString("", "RCALLFAIL", userInfo.getLoginCode(), "", conn);
				return returnValue;
				
			}
			
			// The path sits under /wildfly/vision_edi/data and is built from the object name, the
			// user's enterprise and the ref id. For objName sorder, enterprise E1 and refId R1 on
			// Unix, it is /wildfly/vision_edi/data/sorder/E1/follow_up_actions_logs_data/R1.txt.
			String followUpActionLogDataFilePath = "/wildfly/vision_edi/data"+File.separator+objName+File.separator+userInfo.getEnterprise()+File.separator+"follow_up_actions_logs_data"+File.separator+refId+".txt";
			BaseLogger.log("3",null,null,"Inside reExecuteAPICall followUpActionLogDataFilePath ["+followUpActionLogDataFilePath+"]");

			if(E12GenericUtility.fileExists(followUpActionLogDataFilePath)){

				// Get JSON data from file
				String fileContent = E12GenericUtility.readFileContents(followUpActionLogDataFilePath);

				// Extracting json data from file content
				JSONObject apiDetailsJSON = new JSONObject(fileContent);

				// getString throws if a key is missing. JSON_DATA holds the payload as a JSON
				// string, which is parsed into its own object before posting.
				String apiURL = apiDetailsJSON.getString("API_URL");
				String apiParameter = apiDetailsJSON.getString("JSON_DATA");
				String apiName = apiDetailsJSON.getString("API_NAME");
				JSONObject JSONData = new JSONObject(apiParameter);

				E12ExternalAPICall e12ExternalAPICall = new E12ExternalAPICall(apiName,userInfo);
				String methodType = "A";
				String inbOutbType = "E";
				// The response text is only logged, so whenever this call returns without
				// throwing, the method reports RLOADSUC.
				String respStr = e12ExternalAPICall.apiCallToPostData(apiName, apiURL, methodType, inbOutbType, refId, refSer, null, JSONData, userInfo, "");
				BaseLogger.log("3",null,null,"Inside reExecuteAPICall respStr ["+respStr+"]");
				
				returnValue = itmDBAccessEJB.getErrorString("", "RLOADSUC", userInfo.getLoginCode(), "", conn);

			}else {
				
				System.out.println("File not found at path: " + followUpActionLogDataFilePath);
				throw new FileNotFoundException(followUpActionLogDataFilePath);
			}


		}catch(Exception e) {
			// Every failure, including the missing-file exception above, reaches the caller as
			// ITMException.
			throw new ITMException(e);
		}
		
		
		return returnValue;
	}
	
	
	/**
	 * Returns the columns of the FOLLOW_UP_ACTIONS_LOGS row whose TRAN_ID matches, keyed by the
	 * column names the driver reports, with values kept as the driver's objects, nulls included.
	 * No match gives an empty map. If several rows match, each row overwrites the same keys, so
	 * the last row read wins.
	 */
	private HashMap<String,Object> getFUALDetails(String tranID) throws SQLException, ITMException{
		
		HashMap<String,Object> fualDetails = new HashMap<>();
		UserInfoBean userInfo = userInfoGlobal;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			ConnDriver connDriver =  new ConnDriver();
			// Opens its own connection to the database named by the stored user's trans DB; the
			// finally block below closes it.
			connection = connDriver.getConnectDB(userInfo.getTransDB());
			String fualDetailsSQL = "SELECT * FROM FOLLOW_UP_ACTIONS_LOGS WHERE TRAN_ID = ?";
			pstmt= connection.prepareStatement(fualDetailsSQL);
			pstmt.setString(1, tranID);
			rs =pstmt.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			while (rs.next()) {

				for (int i = 1; i <= columnCount; i++) {
					String columnName = metaData.getColumnName(i);
					Object columnValue = rs.getObject(i);
					fualDetails.put(columnName, columnValue);
				}
			
			System.out.println("Row Data fual Hashmap: " + fualDetails);
			
			}
		} catch (Exception exp) {
			throw new ITMException(exp);
		}finally {
			
				// Resources are closed only when a connection was opened. A failure while closing
				// surfaces as the SQLException the method declares.
				if (connection != null) {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            }
        }
				
			return fualDetails;
		
		
		
	}

}
