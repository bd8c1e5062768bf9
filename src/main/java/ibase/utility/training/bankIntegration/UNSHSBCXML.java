/*
 * Fills a UnsHsbcTagsPOJO with group header values read for one fixed transaction id.
 * setUnsHsbcXMLValues runs getUnsHsbcDetails, copies TRAN_ID and REF_DATE from the returned map,
 * and sets a fixed authorisation code and transaction count. The lookup opens its own connection
 * to the given user's transaction database. Any failure, including an empty result, reaches the
 * caller as ITMException.
 */
package ibase.utility.training.bankIntegration;

import ibase.system.config.ConnDriver;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

public class UNSHSBCXML {

	public void setUnsHsbcXMLValues(UnsHsbcTagsPOJO unsHsbcTagsPOJO,UserInfoBean userInfo) throws ITMException {
		try {
			System.out.println("Inside setUnsHsbcXMLValues");
			// The id is fixed, trailing space included, and is bound to the query unchanged, so
			// the caller cannot choose the transaction.
			String tranId = "01BPD0089 ";
			HashMap<String, Object> unsHsbcValuesMap = getUnsHsbcDetails(tranId, userInfo);
			System.out.println("unsHsbcValuesMap:::" + unsHsbcValuesMap);
			// A NULL NET_AMT shows here as an empty string and a missing column as null.
			System.out.println("unsHsbcValuesMap MISC_PAYMENT.NET_AMT :::[" + unsHsbcValuesMap.get("NET_AMT") + "]");

			// If no row matched, the map is empty and this line throws NullPointerException. That
			// is thrown on below as ITMException.
			unsHsbcTagsPOJO.setMsgId(unsHsbcValuesMap.get("TRAN_ID").toString().trim());
			unsHsbcTagsPOJO.setCreDtTm(unsHsbcValuesMap.get("REF_DATE").toString().trim());
			unsHsbcTagsPOJO.setAuthstnCd("ILEV");
			// One transaction per message, matching the single payment looked up.
			unsHsbcTagsPOJO.setNbOfTxs(1);

		} catch (Exception e) {
			throw new ITMException(e);
		}
	}
	
	/**
	 * Same query and row-to-map rules as the lookup in GenerateXmlPayment. The last matching row's
	 * columns win, and a failure is thrown as ITMException.
	 */
	private HashMap<String, Object> getUnsHsbcDetails(String tranID, UserInfoBean userInfo) throws SQLException, ITMException {
		HashMap<String, Object> unshsbcDetails = new HashMap<String, Object>();
		System.out.println("Inside getUnsHsbcDetails tranID: [" +tranID +"]");
		System.out.println("Inside getUnsHsbcDetails : [" +userInfo +"]");
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ConnDriver connDriver = new ConnDriver();
			// Connection to userInfo's transaction database, closed in finally only if it was
			// obtained.
			connection = connDriver.getConnectDB(userInfo.getTransDB());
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
					String columnName = metaData.getColumnName(i);
					Object columnValue = rs.getObject(i);
					// NULL becomes an empty string, so the toString().trim() calls in
					// setUnsHsbcXMLValues succeed on empty columns.
					unshsbcDetails.put(columnName, columnValue == null ? "" : columnValue);
				}
				System.out.println("Row Data unshsbcDetails Hashmap: "+unshsbcDetails);
			}
		} catch (Exception exp) {
			throw new ITMException(exp);
		} finally {
			// A close failure here throws SQLException and replaces any ITMException already
			// thrown in the try block.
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
}
