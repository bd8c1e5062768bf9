/*
 * Builds a payment XML file for one transaction. actionHandler finds the login user from the extra
 * parameters, and generateXML then fills a template file with database values and writes the
 * result to a second file. getUnsHsbcDetails supplies most values as one map of column names from
 * a payment, supplier and bank join, and getBillDate supplies the bill date from a separate query.
 * Each lookup opens its own connection to the user's transaction database, apart from the
 * connection passed to actionHandler. Any failure along the way ends as an ITMException before the
 * output file is saved.
 */
package ibase.utility.training.bankIntegration;

import ibase.bankIntegration.CommonMethods;
import ibase.ejb.CommonDBAccessEJB;
import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.ActionHandlerEJB;
import ibase.webitm.ejb.ITMDBAccessEJB;
import ibase.webitm.utility.ITMException;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenerateXmlPayment extends ActionHandlerEJB {
	UserInfoBean userInfoGlobal = new UserInfoBean();
	/**
	 * Supplies createUserInfo, which turns the login code into the UserInfoBean whose transaction
	 * database both lookups connect to.
	 */
	CommonDBAccessEJB commonDBAccessEJB = new CommonDBAccessEJB();
	ITMDBAccessEJB itmDBAccessEJB = new ITMDBAccessEJB();
	/**
	 * Parses the xtraParam string, and loginCode is the only key read from it.
	 */
	E12GenericUtility e12GenericUtility = new E12GenericUtility();

	/**
	 * Returns an empty string once the XML is written. An exception from user lookup or generation
	 * is thrown on as ITMException.
	 */
	public String actionHandler(String tranID, String xtraParam, Connection conn) throws RemoteException, ITMException {

		String resultgenerate = "";

		String userCode = "";
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		BaseLogger.log("3", null, null, "Inside actionHandler");
		BaseLogger.log("3", null, null, "GET tranID abcgabc[" + tranID + "]");
		BaseLogger.log("3", null, null, "GET xtraParam [" + xtraParam + "]");
		// The login code picks the user, and through it the database that generateXML reads from.
		userCode = e12GenericUtility.getValueFromXTRA_PARAMS(xtraParam, "loginCode");
		BaseLogger.log("3", null, null, "Inside GenerateXmlPayment userCode [" + userCode + "]");

			try {
				UserInfoBean userInfo = commonDBAccessEJB.createUserInfo(userCode);
				generateXML(userInfo, tranID);
			} catch (Exception e) {
				throw new ITMException(e);
			} finally {
				// Closes conn, the caller's connection, on both success and failure, so the caller
				// must not reuse it. A close error is only printed and does not change the
				// outcome.
				try {
					if (resultSet != null) {
						resultSet.close();
					}
					if (statement != null) {
						statement.close();
					}
					if (conn != null) {
						conn.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		return resultgenerate;
	}

	public void generateXML(UserInfoBean userInfo, String tranID) throws ITMException {

		try {
			String sourceFilePath;
			System.out.println("Inside abc generateXMl()");
			// Sets a JVM-wide system property before the template is read, so later
			// DocumentBuilderFactory.newInstance() lookups in this JVM use the named
			// implementation.
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
					"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");

			// An empty map comes back when no row matches. The first get(...).toString() below
			// then throws NullPointerException, which the outer catch throws on, so no file is
			// written.
			HashMap<String, Object> unsHsbcValuesMap = getUnsHsbcDetails(tranID, userInfo);
			System.out.println("unsHsbcValuesMap:::" + unsHsbcValuesMap);

			 // The template path differs from the save target, so repeated runs start from the
			 // same template text.
			 sourceFilePath = "/wildfly/BankIntegration/UNS_HSBC.xml";
			Document doc = CommonMethods.readXML(sourceFilePath);
			String destinationFilePath = "/wildfly/BankIntegration/UNS_HSBC_modified.xml";
			System.out.println("destinationFilePath [" + destinationFilePath +"]");
			// readXML reports a failed read as null, and that case becomes FileNotFoundException
			// and then ITMException.
			if (doc != null) {
				Element root = doc.getDocumentElement();

				// Each database value is trimmed before it is written. NULL columns arrive as
				// empty strings, so only a missing key throws here. TRAN_ID fills MsgId, PmtInfId,
				// InstrId and EndToEndId alike.
				CommonMethods.modifyElementValue(root, "GrpHdr", "MsgId",
						unsHsbcValuesMap.get("TRAN_ID").toString().trim());
				// REF_DATE is written as the text of whatever object the driver returned, and it
				// fills both CreDtTm and ReqdExctnDt.
				CommonMethods.modifyElementValue(root, "GrpHdr", "CreDtTm",
						unsHsbcValuesMap.get("REF_DATE").toString().trim());
				CommonMethods.modifyElementValue(root, "Authstn", "Cd", "ILEV");
				// NbOfTxs is fixed at 1 in both GrpHdr and PmtInf, while CtrlSum in both headers
				// and InstdAmt all carry NET_AMT.
				CommonMethods.modifyElementValue(root, "GrpHdr", "NbOfTxs", "1");
				CommonMethods.modifyElementValue(root, "GrpHdr", "CtrlSum",
						unsHsbcValuesMap.get("NET_AMT").toString().trim());
				CommonMethods.modifyElementValue(root, "InitgPty", "Nm", "ACME SAMPLE CORP");
				CommonMethods.modifyElementValue(root, "OrgId", "Id", "ABCXXXXX001");
				CommonMethods.modifyElementValue(root, "PmtInf", "PmtInfId",
						unsHsbcValuesMap.get("TRAN_ID").toString().trim());
				CommonMethods.modifyElementValue(root, "PmtInf", "PmtMtd", "TRF");
				CommonMethods.modifyElementValue(root, "PmtInf", "NbOfTxs", "1");
				CommonMethods.modifyElementValue(root, "PmtInf", "CtrlSum",
						unsHsbcValuesMap.get("NET_AMT").toString().trim());
				CommonMethods.modifyElementValue(root, "PmtInf", "ReqdExctnDt",
						unsHsbcValuesMap.get("REF_DATE").toString().trim());
				CommonMethods.modifyElementValue(root, "Dbtr", "Nm", "ACME SAMPLE CORP");
				// PstlAdr/StrtNm, PstlAdr/Ctry and Othr/Id are each passed more than once, for
				// debtor and creditor. CommonMethods.modifyElementValue decides which element each
				// call changes.
				CommonMethods.modifyElementValue(root, "PstlAdr", "StrtNm",
						"1 Sample Street, Example Area");
				CommonMethods.modifyElementValue(root, "PstlAdr", "PstCd", "000000");
				CommonMethods.modifyElementValue(root, "PstlAdr", "TwnNm", "Sampletown");
				CommonMethods.modifyElementValue(root, "PstlAdr", "CtrySubDvsn", "Example State");
				CommonMethods.modifyElementValue(root, "PstlAdr", "Ctry", "IN");
				CommonMethods.modifyElementValue(root, "Othr", "Id", unsHsbcValuesMap.get("AC_NO").toString().trim());
				CommonMethods.modifyElementValue(root, "DbtrAcct", "Ccy", "INR");
				CommonMethods.modifyElementValue(root, "PstlAdr", "Ctry", "IN");
				CommonMethods.modifyElementValue(root, "PmtId", "InstrId",
						unsHsbcValuesMap.get("TRAN_ID").toString().trim());
				CommonMethods.modifyElementValue(root, "PmtId", "EndToEndId",
						unsHsbcValuesMap.get("TRAN_ID").toString().trim());
				CommonMethods.modifyElementValue(root, "SvcLvl", "Cd", "URNS");
				CommonMethods.modifyElementValue(root, "CtgyPurp", "Cd", "SUPP");
				CommonMethods.modifyElementValue(root, "Amt", "InstdAmt",
						unsHsbcValuesMap.get("NET_AMT").toString().trim());
				CommonMethods.modifyElementValue(root, "FinInstnId", "Nm",
						unsHsbcValuesMap.get("BANK_CODE__BEN").toString().trim());
				CommonMethods.modifyElementValue(root, "PstlAdr", "Ctry", "IN");
				CommonMethods.modifyElementValue(root, "Cdtr", "Nm", unsHsbcValuesMap.get("CHQ_NAME").toString().trim());
				CommonMethods.modifyElementValue(root, "PstlAdr", "StrtNm",
						unsHsbcValuesMap.get("SUPPLIER_ADDRESS").toString().trim());
				CommonMethods.modifyElementValue(root, "PstlAdr", "Ctry", "IN");
				CommonMethods.modifyElementValue(root, "Othr", "Id",
						unsHsbcValuesMap.get("BANK_ACCT_NO__BEN").toString().trim());
				CommonMethods.modifyElementValue(root, "CdtrAcct", "Nm",
						unsHsbcValuesMap.get("CHQ_NAME").toString().trim());
				CommonMethods.modifyElementValue(root, "RltdRmtInf", "RmtLctnMtd", "EMAL");
				CommonMethods.modifyElementValue(root, "RltdRmtInf", "RmtLctnElctrncAdr",
						unsHsbcValuesMap.get("EMAIL_ADDR").toString().trim());
				// getBillNo() returns null; the bill date is read from MISC_VOUCHER by
				// getBillDate(String, UserInfoBean).
				CommonMethods.modifyElementValue(root, "RfrdDocInf", "Nb", getBillNo());
				// Runs its own query and connection with the same tranID.
				CommonMethods.modifyElementValue(root, "RfrdDocInf", "RltdDt", getBillDate(tranID, userInfo));
				CommonMethods.modifyElementValue(root, "CdOrPrtry", "Prtry", "/AMNT/10.00");
				CommonMethods.modifyElementValue(root, "CdtrRefInf", "Ref", "/AMNT/10.00");
				// For example, a NET_AMT of 1500.50 gives /NAMT/1500.50.
				CommonMethods.modifyElementValue(root, "Strd", "AddtlRmtInf",
						"/NAMT/" + unsHsbcValuesMap.get("NET_AMT").toString().trim());

				// Reached only after every field is set, so an exception above leaves the
				// destination file untouched.
				CommonMethods.saveChanges(doc, destinationFilePath);

				System.out.println("XML modified successfully!");
			} else {
				System.out.println("Failed to read XML file.");
				throw new FileNotFoundException(sourceFilePath);
			}
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}

	/**
	 * generateXML calls the two-argument overload, not this one.
	 */
	private String getBillDate() {
		return null;
	}

	private String getBillNo() {
		return null;
	}

	/**
	 * Runs the payment, supplier and bank join for one transaction and maps each column name to
	 * its value. When several rows match, the loop overwrites the same keys, so the last row wins.
	 * MISC_PAYDET is joined by tran_id, so a payment with two detail lines yields two rows. A NULL
	 * column maps to an empty string.
	 */
	private HashMap<String, Object> getUnsHsbcDetails(String tranID, UserInfoBean userInfo) throws SQLException, ITMException {
		HashMap<String, Object> unshsbcDetails = new HashMap<String, Object>();
		System.out.println("Inside getUnsHsbcDetails tranID: [" + tranID + "]");
		System.out.println("Inside getUnsHsbcDetails : [" + userInfo + "]");
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ConnDriver connDriver = new ConnDriver();
			// Uses its own connection to the user's transaction database, closed in finally.
			connection = connDriver.getConnectDB(userInfo.getTransDB());
			// Five tables are joined with comma syntax, and only active supplier bank rows
			// (ACTIVE_YN = 'Y') match. The five address parts are joined with single spaces into
			// the SUPPLIER_ADDRESS alias that generateXML reads.
			String unsHsbcSQL = "SELECT \n" + //
					"pay.TRAN_ID, pay.REF_DATE, pay.NET_AMT, pay.SUNDRY_CODE, pay.SUNDRY_TYPE, pay.BANK_CODE, paybank.AC_NO, \n"
					+ //
					"S.ADDR1 || ' ' || S.ADDR2 || ' ' || S.ADDR3 || ' '|| S.CITY || ' '|| S.STATE_CODE AS SUPPLIER_ADDRESS, S.CHQ_NAME, S.EMAIL_ADDR, \n"
					+ //
					"SB.BANK_ACCT_NO__BEN, SB.BANK_CODE__BEN, SB.IFSC\n" + //
					"FROM MISC_PAYMENT pay, MISC_PAYDET paydet,  BANK paybank, SUPPLIER S, SUPPLIER_BANK SB \n" + //
					"WHERE pay.tran_id = ? \n" + //
					"AND SB.ACTIVE_YN ='Y'\n" + //
					"AND pay.tran_id = paydet.tran_id\n" + //
					"AND pay.BANK_CODE = paybank.BANK_CODE \n" + //
					"AND PAY.SUNDRY_CODE = S.SUPP_CODE\n" + //
					"AND s.SUPP_CODE = SB.SUPP_CODE";
			pstmt = connection.prepareStatement(unsHsbcSQL);
			pstmt.setString(1, tranID);
			rs = pstmt.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= columnCount; i++) {
					// Keys are the names the driver reports, and generateXML reads them by
					// uppercase names such as TRAN_ID and SUPPLIER_ADDRESS.
					String columnName = metaData.getColumnName(i);
					Object columnValue = rs.getObject(i);
					// Turning NULL into an empty string lets the later toString().trim() calls
					// succeed on empty columns.
					unshsbcDetails.put(columnName, columnValue == null ? "" : columnValue);
				}
				System.out.println("Row Data unshsbcDetails Hashmap: " + unshsbcDetails);
			}
		} catch (Exception exp) {
			throw new ITMException(exp);
		} finally {
			// Closing happens only when a connection was obtained. A close failure throws
			// SQLException out of finally, replacing any ITMException already on its way out.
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
		return unshsbcDetails;
	}

	/**
	 * Reads BILL_DATE for every voucher that MISC_PAYDET lists for the payment. The comma-joined
	 * list of all dates is only logged. The returned text is billdate, which holds the last row
	 * read, or an empty string when no row matches. A NULL in that last row is appended by
	 * StringBuffer as the text null.
	 */
	private String getBillDate(String tranID, UserInfoBean userInfo) throws ITMException {
		BaseLogger.log("2", null, null, "getBillDate calling xyz------------------");
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String billDateSQL = null;
		String billdate = "";
		StringBuilder resultLineOfDate = new StringBuilder();
		StringBuffer bufferbilldate = new StringBuffer();

		try {
			ConnDriver connDriver = new ConnDriver();
			connection = connDriver.getConnectDB(userInfo.getTransDB());
			billDateSQL = "SELECT BILL_DATE FROM MISC_VOUCHER WHERE TRAN_ID in (select VOUCH_NO from MISC_PAYDET where tran_id = ?)";
			BaseLogger.log("3", null, null, "getBillDate calling inside Confirm tan_id-----------");

			pstmt = connection.prepareStatement(billDateSQL);
			pstmt.setString(1, tranID);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				billdate = rs.getString("BILL_DATE");
				resultLineOfDate.append(billdate).append(",");
			}

			// Drops the trailing comma, so rows D1 and D2 give "D1,D2," and then "D1,D2". With no
			// rows, nothing is removed.
			if (resultLineOfDate.length() > 0) {
				resultLineOfDate.deleteCharAt(resultLineOfDate.length() - 1);
			}
			BaseLogger.log("3", null, null, "****BILL_Date = " + resultLineOfDate.toString());
			// The statement and result set are closed and set to null here, so the finally block
			// does not close them a second time.
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (pstmt != null) {
				pstmt.close();
				pstmt = null;
			}
			bufferbilldate.append(billdate);
		} catch (Exception e) {
			throw new ITMException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bufferbilldate.toString();

	}
}
