/*
 * Runs as a scheduled job that re-sends failed follow-up API calls. schedule(String) reads the job
 * XML into instance fields, gathers the failed log entries and their saved request files through
 * getFailedDetailsFromFUAL, reads the retry limit from OBJ_FOLLOWUP_ACT, then hands everything to
 * recallAPI. recallAPI posts each entry through callAPI until it succeeds, its retry count runs
 * out or the shared time window ends. getFailedDetailsFromFUAL reads userInfoGlobal, so it depends
 * on schedule having set that field first.
 */
package ibase.webitm.uns.schedule;

import ibase.scheduler.utility.interfaces.Schedule;
import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.DBAccessEJB;
import ibase.webitm.utility.E12ExternalAPICall;
import ibase.webitm.utility.ITMException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScheduledAPICall implements Schedule{
	
	
 /**
  * Shared helper for XML parsing and serializing in schedule and for JSON counting and formatting
  * in recallAPI.
  */
 E12GenericUtility e12GenericUtility = new E12GenericUtility();
 
 /**
  * Match flags, set afresh from isParameterPresent for each ACTUALPARAMETER element the loop
  * visits.
  */
 boolean objNamebool = false;
 boolean actionbool = false;
 boolean durationbool = false;
 boolean appIDbool = false;
 
 /**
  * Parameter values are instance fields and are not cleared at the start of schedule, so a
  * parameter missing from a later job on the same instance keeps its earlier value.
  */
 String objName="",action="",durationStr="";
 String appID="";
 /**
  * Replaced by schedule with the user built from the job XML; getFailedDetailsFromFUAL takes its
  * database and enterprise from here.
  */
 UserInfoBean userInfoGlobal = new UserInfoBean();
 
 NodeList argNodeList = null;
	
	/**
	 * The map-based entry point does no work and returns null.
	 */
	public String schedule(HashMap arg0) throws Exception
	{
		return null;
	}

	/**
	 * Expects a USERINFOXML element whose first child holds the user XML, plus ACTUALPARAMETER
	 * elements identified by their name attribute; always returns null once the retries finish.
	 */
	public String schedule(String name) throws Exception {
		BaseLogger.log("2", null, null,"ScehduledAPICall calling------------------");
		BaseLogger.log("3", null, null, "name::[ "+name +" ]"); 
		Document schedulerInfoDocument = e12GenericUtility.parseString(name);
		// If USERINFOXML is missing or has no child, the chained item(0) calls throw and the job
		// stops before any lookup.
		String userInfoXMLStr = e12GenericUtility.serializeDom(schedulerInfoDocument.getElementsByTagName("USERINFOXML").item(0).getChildNodes().item(0));
		UserInfoBean userInfo= new UserInfoBean(userInfoXMLStr);
		userInfoGlobal=userInfo;
		Node childNode = null;
		argNodeList = schedulerInfoDocument.getElementsByTagName("ACTUALPARAMETER");
		// Each element is checked against all four names; when a name repeats, the later element's
		// text overwrites the earlier one.
		for (int i = 0; i < argNodeList.getLength(); i++) {
			childNode = argNodeList.item(i);
			if (childNode.getNodeType() != Node.ELEMENT_NODE)	continue;

			if (childNode != null) {
			System.out.println("childNode=["+childNode+"]");
			
			objNamebool = isParameterPresent(childNode, "OBJ_NAME");
			actionbool = isParameterPresent(childNode, "ACTION");
			durationbool= isParameterPresent(childNode, "DURATION");
			appIDbool= isParameterPresent(childNode, "APP_ID");
			
				// isParameterPresent has already matched the name, so the repeated comparison is
				// redundant. An element with no text gives an empty value.
				if (objNamebool && childNode.getAttributes().getNamedItem("name").getNodeValue().equalsIgnoreCase("OBJ_NAME")) {
					objName = E12GenericUtility.checkNull(childNode.getTextContent());
					System.out.println("OBJ_NAME = ["+objName+"]");
				}
				if (actionbool && childNode.getAttributes().getNamedItem("name").getNodeValue().equalsIgnoreCase("ACTION")) {
					action = E12GenericUtility.checkNull(childNode.getTextContent());
					System.out.println("ACTION = ["+action+"]");
				}
				if (durationbool && childNode.getAttributes().getNamedItem("name").getNodeValue().equalsIgnoreCase("DURATION")) {
					durationStr = E12GenericUtility.checkNull(childNode.getTextContent());
					System.out.println("DURATION = ["+durationStr+"]");
				}
				if (appIDbool && childNode.getAttributes().getNamedItem("name").getNodeValue().equalsIgnoreCase("APP_ID")) {
					appID = E12GenericUtility.checkNull(childNode.getTextContent());
					System.out.println("APP_ID = ["+appID+"]");
				}
			}
		}
		E12ExternalAPICall e12ExternalAPICall = new E12ExternalAPICall(appID, userInfo);
		// Returns a map keyed by REF_ID, each value holding API_URL and API_PARAMETER.
		HashMap<String, HashMap<String, String>> failedAPIDetails = getFailedDetailsFromFUAL(objName , action, appID);
		System.out.println("getFailedAPIDetails hashmap = ["+failedAPIDetails+"]");
		DBAccessEJB dbAccess = new DBAccessEJB();
		
		// quotes are doubled so parameter values cannot break out of the SQL literals
		String maxRetryCountStr = dbAccess.getDBColumnValue("OBJ_FOLLOWUP_ACT", "MAX_RETRY_COUNT", " OBJ_NAME = '"+objName.replace("'", "''")+"' AND ACTION_ID = '"+action.replace("'", "''")+"' ", userInfo.getTransDB());
		System.out.println("MAX_RETRY_COUNT = ["+maxRetryCountStr+"]");
		// Both parses throw NumberFormatException on an empty or non-numeric value, ending the job
		// before any call; for example DURATION "30" gives a 30-minute window.
		int maxRetryCount	 = Integer.parseInt(maxRetryCountStr); 
		long duration = Long.parseLong(durationStr);
		// Both stay empty and are passed unchanged to every post.
		String refSer = "";
		String apiLogTranID ="";
		recallAPI(appID, maxRetryCount, duration, e12ExternalAPICall, failedAPIDetails, refSer, userInfo, apiLogTranID);
		
		return null;
	}

	public String schedulePriority(String arg0) throws Exception {
		return null;
	}
	
	/**
	 * Returns true only when the name attribute equals attribName ignoring case; an element with
	 * no attributes gives false, while one lacking a name attribute throws and is wrapped in
	 * ITMException.
	 */
	private boolean isParameterPresent(Node childNode, String attribName) throws ITMException {

		boolean attribFound = false;
		try {
			System.out.println("attribFound test= ["+childNode.getAttributes()+"]");
				if ((childNode != null) && (childNode.getAttributes() != null)) {
					System.out.println("attribFound name= ["+childNode.getAttributes().getNamedItem("name").getNodeValue()+"]");
					if (childNode.getAttributes().getNamedItem("name").getNodeValue()
							.equalsIgnoreCase(attribName)) {
						attribFound = true;
					}
				}
		} catch (Exception e) {
			throw new ITMException(e);
		}
		System.out.println("attribFound = ["+attribFound+"]");
		return attribFound;
	}
	
	/**
	 * Log rows whose RESULT_TYPE is anything but 'S' count as failed; a row whose data file is
	 * missing is skipped, and duplicate REF_ID values collapse into one map entry.
	 */
	private HashMap<String, HashMap<String, String>> getFailedDetailsFromFUAL(String objName, String action, String apiName) throws ITMException, SQLException {
		HashMap <String, HashMap<String, String>> result = new HashMap();
		UserInfoBean userInfo = userInfoGlobal;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			ConnDriver connDriver = new ConnDriver();
			connection = connDriver.getConnectDB(userInfo.getTransDB());
			
            String getFailedTranIDSQL = "SELECT REF_ID FROM FOLLOW_UP_ACTIONS_LOGS WHERE OBJ_NAME = ? AND ACTION_NAME = ? AND RESULT_TYPE <> 'S'";
            pstmt = connection.prepareStatement(getFailedTranIDSQL);
            pstmt.setString(1, objName);
            pstmt.setString(2, action);
            rs = pstmt.executeQuery();
            
            // All ids are read into a list before any file is opened; the result set stays open
            // until the explicit close below.
            List<String> refIds = new ArrayList<String>();
            while (rs.next()) {
                String transactionId = rs.getString("REF_ID");
                refIds.add(transactionId);
            }

            for (String transactionId : refIds) {

            	// For example objName "SORDER", enterprise "E1" and REF_ID "123" give
            	// /wildfly/vision_edi/data/SORDER/E1/follow_up_actions_logs_data/123.txt with a
            	// "/" separator.
            	String followUpActionLogDataFilePath ="/wildfly/vision_edi/data"+File.separator+objName+File.separator+userInfo.getEnterprise()+File.separator+"follow_up_actions_logs_data"+File.separator+transactionId+".txt";
				BaseLogger.log("3", null, null,"Inside sendJSONData2UNS " + "followUpActionLogDataFilePath [" +followUpActionLogDataFilePath + "]");

                if(E12GenericUtility.fileExists(followUpActionLogDataFilePath)){
                String fileContent = E12GenericUtility.readFileContents(followUpActionLogDataFilePath);
                // A file that is not valid JSON or lacks either key throws JSONException, which is
                // caught below and ends the whole collection, not just that entry.
                JSONObject apiDetailsJSON = new JSONObject(fileContent);
			      String apiURL		= apiDetailsJSON.getString("API_URL");
			      String apiParameter = apiDetailsJSON.getString("JSON_DATA");
                
                System.out.println("Transaction ID: " + transactionId);
                System.out.println("File Content: " + fileContent);

                HashMap<String, String> apiDetails = new HashMap();
                apiDetails.put("API_URL", apiURL);
                apiDetails.put("API_PARAMETER", apiParameter);
                result.put(transactionId, apiDetails);
                
				BaseLogger.log("3", null, null,"Inside getFailedDetailsFromFUAL " + "API_URL [" +apiURL + "]");
				BaseLogger.log("3", null, null,"Inside getFailedDetailsFromFUAL " + "jsonData [" +apiParameter + "]");

                System.out.println();
                }
                else {
    				System.out.println("File not found at path: " + followUpActionLogDataFilePath);

                }
            }
            // Each resource is nulled after closing so the finally block does not close it a
            // second time.
            rs.close(); rs = null;
			pstmt.close(); pstmt = null;
			connection.close(); connection = null;
   	        return result;
		}catch(Exception e){
			BaseLogger.log("0", userInfo, null,"E12ExternalAPICall.callLoginApiAndSetSession() Exception = [" + E12GenericUtility.getStackTrace(e)+ "]");
			throw new ITMException(e);
		}finally{
			// A null connection means the statement and result set were never created, so nothing
			// is closed.
			if(connection != null){
			if (rs != null)	{rs.close();rs = null;}
			if (pstmt != null){pstmt.close();pstmt = null;	}
			if (connection != null)	{connection.close(); connection = null;}
			}
		}
	}

	/**
	 * Always returns the empty string; apiName receives the job's APP_ID and is forwarded to every
	 * post.
	 */
	public String recallAPI(String apiName, int maxRetryCount, long durationInMinutes, E12ExternalAPICall e12ExternalAPICall, HashMap<String, HashMap<String, String>> failedAPIDetails, String refSer, UserInfoBean userInfo, String apiLogTranID) {
        String result = ""; 
        long startTime = System.currentTimeMillis();
        // Iteration order follows HashMap and is not the order of the log rows.
        HashMap<String, HashMap<String, String>> outerKeysMap = getOuterKeys(failedAPIDetails);
        for (Map.Entry<String, HashMap<String, String>> entry : outerKeysMap.entrySet()) {
            String refId = entry.getKey();
            HashMap<String, String> innerMap = entry.getValue();

            System.out.println("Outer Key (refId) : " + refId);
            System.out.println("Inner Map (jsonData) : " + innerMap);
            String apiURL =  innerMap.get("API_URL");
            String apiParameter =  innerMap.get("API_PARAMETER");
            int detailCount =  e12GenericUtility.jsonDetailCount(apiParameter);
            apiParameter = e12GenericUtility.jsonFormatter(apiParameter, detailCount);
            JSONObject jsonData= null;
            try {
    			// If the formatted text is not valid JSON, the entry is skipped and stays failed.
    			jsonData= new JSONObject(apiParameter);

				BaseLogger.log("3", null, null,"Inside recallAPI " + "JSONData [" +jsonData + "]");
    		} catch (JSONException e) {
    			e.printStackTrace();
    			continue;
    		}
            
            // each entry has its own retry counter; the time window is shared by all entries
            int retryCount = 0;
            // For example, with maxRetryCount 3 and a duration of 10, an entry gets at most three
            // attempts with a one-second pause after each failure; once ten minutes have passed
            // since startTime, remaining entries get no attempt, and a maxRetryCount of 0 means
            // nothing is posted.
            while (retryCount < maxRetryCount && isWithinDuration(startTime, durationInMinutes)) {
            boolean success = callAPI(e12ExternalAPICall, apiName, apiURL, refId, refSer, jsonData, userInfo, apiLogTranID );
                if (success) {
                    break;
                } else {
                    retryCount++;
                    waitBeforeNextAttempt();
                }
            }
            
        }
		return result;
    }

    /**
     * The bound is inclusive, so a duration of 0 allows attempts only within the same millisecond
     * as startTime.
     */
    private static boolean isWithinDuration(long startTime, long durationInMinutes) {
        long currentTime = System.currentTimeMillis();
        long durationInMillis = TimeUnit.MINUTES.toMillis(durationInMinutes);
        return (currentTime - startTime) <= durationInMillis;
    }

    /**
     * Fixed one-second pause; an interrupt is printed and swallowed, the thread's interrupt flag
     * is not restored, and retrying goes on.
     */
    private static void waitBeforeNextAttempt() {
        try {
            Thread.sleep(1000); 
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

	
	/**
	 * Exceptions from the post are printed and count as a failed attempt, so the caller tries
	 * again.
	 */
	private static boolean callAPI(E12ExternalAPICall e12ExternalAPICall, String apiName, String apiURL, String refId, String refSer, JSONObject JSONData, UserInfoBean userInfo, String apiLogTranID) {
		
		String respStr;
		try {
			// The response is only logged, never inspected, so any call that returns without
			// throwing counts as success.
			respStr = e12ExternalAPICall.apiCallToPostData(apiName, apiURL, "A", "E", refId, refSer, null, JSONData, userInfo, apiLogTranID);
			BaseLogger.log("3", null, null,"Inside callAPI " + "respStr [" +respStr + "]");
	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
        return true;
    }
	
    /**
     * Builds a new outer map that holds the same inner map objects, so changes to an inner map
     * show through both.
     */
    public static HashMap<String, HashMap<String, String>> getOuterKeys(HashMap<String, HashMap<String, String>> outerMap) {
    	HashMap<String, HashMap<String, String>> outerKeysMap = new HashMap<>();
        Set<String> outerKeys = outerMap.keySet();
        for (String outerKey : outerKeys) {
            HashMap<String, String> innerMap = outerMap.get(outerKey);
            outerKeysMap.put(outerKey, innerMap);
        }
        return outerKeysMap;
    }

}
