/*
 * Implements the scheduler Schedule interface. schedule(String) parses its XML argument, builds a
 * UserInfoBean from the first child of USERINFOXML and scans the ACTUALPARAMETER elements for one
 * named Format_Code. It then uses that code as a BANK_CODE to read PAY_INT_ARGS JSON from the BANK
 * table, and downloads the remote root folder over SFTP into the JSON's bank_specific_xml_folder.
 * userInfoGlobal, set by schedule, is read by getMailFormatDetails, so schedule must run first.
 * The mail helpers turn a MAIL_FORMAT row into XML strings, but schedule never calls them.
 */
package ibase.utility.training;

import ibase.bankIntegration.CommonMethods;
import ibase.bankIntegration.unsHsbc.SftpFileReader;
import ibase.scheduler.utility.interfaces.Schedule;
import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.DBAccessEJB;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.json.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestEmailSchedulerTest implements Schedule {

	/**
	 * One shared instance parses the scheduler XML and serializes the USERINFOXML child back to a
	 * string.
	 */
	E12GenericUtility e12GenericUtility = new E12GenericUtility();
	/**
	 * Overwritten for every parameter element, so it only reflects the last element checked.
	 */
	boolean formatCodeFound = false;
	/**
	 * Because this is a field, a run without a Format_Code parameter keeps the code from an
	 * earlier call, or the empty string on the first call.
	 */
	String formatCode = "";
	UserInfoBean userInfoGlobal = new UserInfoBean();
	NodeList argNodeList = null;

	public String schedule(HashMap params) throws Exception {
		
		return null;
	}

	@Override
	public String schedule(String name) throws Exception {
		BaseLogger.log("2", null, null, "Emailscheduler gsb calling------------------");
		BaseLogger.log("3", null, null, "name::[ " + name + " ]");
		Document schedulerInfoDocument = e12GenericUtility.parseString(name);
		UserInfoBean userInfo = new UserInfoBean(e12GenericUtility.serializeDom(schedulerInfoDocument.getElementsByTagName("USERINFOXML").item(0)
				.getChildNodes()
				.item(0)));								
		// Kept so getMailFormatDetails connects to the same transaction database as this run.
		userInfoGlobal = userInfo;
		argNodeList = schedulerInfoDocument.getElementsByTagName("ACTUALPARAMETER");
		for (int i = 0; i < argNodeList.getLength(); i++) {
			Node childNode = argNodeList.item(i);
			// Only element nodes are read, so text and whitespace between parameters are skipped.
			if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode != null) {
				System.out.println("childNode=[" + childNode + "]");
				// An element without a name attribute makes isParameterPresent throw ITMException,
				// which ends the whole run.
				formatCodeFound = isParameterPresent(childNode,"Format_Code");
				// The name is compared case-insensitively. If several parameters match, the last
				// one's text wins.
				if (formatCodeFound && childNode.getAttributes()
						.getNamedItem("name").getNodeValue().equalsIgnoreCase("Format_Code")) {
					// Takes the element's text, so an empty Format_Code element gives an empty code.
					formatCode = E12GenericUtility.checkNull(childNode.getTextContent());
					System.out.println("Format_Code = [" + formatCode + "]");

				}
			}
		}
		DBAccessEJB dbAccessEJB = new DBAccessEJB();

		// Single quotes are doubled so the code fits inside the SQL literal. For example, A'B
		// becomes A''B.
		String payIntArgs = dbAccessEJB.getDBColumnValue("BANK","PAY_INT_ARGS","BANK_CODE  = '" + formatCode.replace("'", "''") + "'",userInfo.getTransDB());
		BaseLogger.log("3", null, null, "Inside actionHandler generateXML.. payIntArgs[ " + payIntArgs + "]");

		// The same parsed JSON supplies both the local folder and the SFTP settings for
		// SftpFileReader.
		JsonObject payIntArgsJSON = CommonMethods.parseJsonString(payIntArgs);
		String localFolderPath = CommonMethods.getValueFromJson(payIntArgsJSON, "bank_specific_xml_folder");
		BaseLogger.log("3", null, null, "Inside downloadFile localFolderPathsss [" + localFolderPath + "]");

		SftpFileReader sftpFileReader = new SftpFileReader(payIntArgsJSON);
		// The remote root "/" is copied into the folder named by bank_specific_xml_folder.
		sftpFileReader.downloadFolder("/", localFolderPath);
		return null;
	}

	/**
	 * Puts each column of the MAIL_FORMAT row into the map under its column name. With several
	 * rows, later values overwrite earlier ones, and with no rows the map stays empty. Query
	 * errors are only printed and the partial map is returned, so SQLException comes only from
	 * closing. Before schedule has run, userInfoGlobal is a fresh UserInfoBean.
	 */
	private HashMap<String, Object> getMailFormatDetails(String FORMAT_CODE) throws SQLException {
		BaseLogger.log("2", null, null, "Emailscheduler hashmap calling rsk------------------");
		HashMap<String, Object> mailFormatDetails = new HashMap<String, Object>();
		UserInfoBean userInfo = userInfoGlobal;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ConnDriver connDriver = new ConnDriver();
			connection = connDriver.getConnectDB(userInfo.getTransDB());
			String mailFormatSQL = "SELECT * FROM MAIL_FORMAT WHERE FORMAT_CODE = ?";
			BaseLogger.log("2", null, null, "Emailscheduler calling inside ConfirmFormatFormatCode12-----------");
			pstmt = connection.prepareStatement(mailFormatSQL);
			pstmt.setString(1, FORMAT_CODE);
			rs = pstmt.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= columnCount; i++) {
					BaseLogger.log("2", null, null, "Inside for loop test email scheduler: ");
					String columnName = metaData.getColumnName(i);
					Object columnValue = rs.getObject(i);
					mailFormatDetails.put(columnName, columnValue);
				}
				BaseLogger.log("2", null, null, "mailFormatDetails : [" + mailFormatDetails + "]");
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			// The statement and result set are created only after a connection exists, so checking
			// the connection first covers all three.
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
		// The XML form is only printed; callers receive the map.
		String convertFormatCodeToXML = convertFormatCodeToXML(mailFormatDetails);
		System.out.println(convertFormatCodeToXML);
		return mailFormatDetails;
	}

	/**
	 * Column names become tag names and values use their string form, so a null column gives the
	 * text null. HashMap iteration fixes no element order.
	 */
	private String convertFormatCodeToXML(HashMap<String, Object> mailFormatDetails) {
		StringBuilder sb = new StringBuilder();
		sb.append("<data>");
		for (Map.Entry<String, Object> entry : mailFormatDetails.entrySet()) {
			sb.append("<").append(entry.getKey()).append(">").append(entry.getValue()).append("</")
			.append(entry.getKey()).append(">");
		}
		sb.append("</data>");
		return sb.toString();
	}

	/**
	 * SEND_TO, FORMAT_CODE, COPY_TO and SUBJECT use toString, so a missing or null value throws
	 * NullPointerException. BLIND_COPY is only concatenated and becomes null in the text. OBJ_NAME
	 * and REF_ID stay empty and LINE_NO is always 1.
	 */
	private String buildMailXMLStr(HashMap<String, Object> mailFormatDetails, UserInfoBean userInfo) {
		BaseLogger.log("2", null, null, "Emailscheduler buildMailXMLStr calling-----------------");
		String mailXMLStr = "";
		String emailID	= mailFormatDetails.get("SEND_TO").toString();
		BaseLogger.log("3", null, null, "emailID [" + emailID + "]");

		String formatCode	= mailFormatDetails.get("FORMAT_CODE").toString();
		BaseLogger.log("3", null, null, "formatCode [" + formatCode + "]");

		String copyto	= mailFormatDetails.get("COPY_TO").toString();
		BaseLogger.log("3", null, null, "copyto [" + copyto + "]");

		String subject	= mailFormatDetails.get("SUBJECT").toString();
		BaseLogger.log("3", null, null, "system [" + subject + "]");

		String objName = "";
		String workDateApp = "";
		try {

			BaseLogger.log("2", null, null, "Emailscheduler mailDomStr calling-----------------");

			mailXMLStr = "<ROOT>"
					+ "<TRANS_INFO>"
					+ "<OBJ_NAME>" + objName + "</OBJ_NAME>"
					+ "<REF_SER></REF_SER>"
					+ "<REF_ID>" + workDateApp + "</REF_ID>"
					+ "<LINE_NO>" + 1 + "</LINE_NO>"

					+ "</TRANS_INFO>"
					+ "<EMAIL_TYPE></EMAIL_TYPE>"
					+ "<ENTITY_CODE></ENTITY_CODE>"
					+ "<FORMAT_CODE>" + formatCode + "</FORMAT_CODE>"
					+ "<LINK_ADDR></LINK_ADDR>"
					+ "<TO_ADD>" + emailID + " </TO_ADD>"
					+ "<CC_ADD>" + mailFormatDetails.get("COPY_TO") + "</CC_ADD>"
					+ "<BCC_ADD>" + mailFormatDetails.get("BLIND_COPY") + "</BCC_ADD>"
					+ "<BODY_TEXT></BODY_TEXT>"
					+ "<SUBJECT>" + mailFormatDetails.get("SUBJECT") + "</SUBJECT>"
					+ "</ROOT>";
			System.out.println("mailXMLStr....::"+ mailXMLStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mailXMLStr;
	}

	/**
	 * Priority scheduling does nothing here and always returns null.
	 */
	@Override
	public String schedulePriority(String arg0) throws Exception {
		return null;
	}

	/*** Checks if the Parameter passed is present
	 * @return boolean true/false
	 **/
	private boolean isParameterPresent(Node childNode,String attribName) throws ITMException {
		// Returns false when the node or its attribute map is null. A missing name attribute
		// causes an exception that is rethrown as ITMException.
		boolean attribFound = false;
		try {
			System.out.println("attribFound test= [" + childNode.getAttributes() + "]");
			if ((childNode != null) && (childNode.getAttributes() != null)) {
				System.out.println("attribFound name= [" + childNode.getAttributes()
				.getNamedItem("name").getNodeValue() + "]");
				if (childNode.getAttributes().getNamedItem("name").getNodeValue()
						.equalsIgnoreCase(attribName)) { // name  = Format_Code
					attribFound = true;

				}
			}
		} catch (Exception e) {
			throw new ITMException(e);
		}
		System.out.println("attribFound = [" + attribFound + "]");
		return attribFound;
	}

}
