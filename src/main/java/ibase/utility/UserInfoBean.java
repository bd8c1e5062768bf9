package ibase.utility;

import ibase.system.config.ConnDriver;
import ibase.webitm.utility.ITMException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The logged-in user: login code, enterprise and the transaction database, which is the default
 * database of the settings file unless the user info names another.
 */
public class UserInfoBean {

	private String loginCode = "";
	private String enterprise = "";
	/**
	 * Read from the settings file each time a bean is created; null when default.db is not set.
	 */
	private String transDB = ConnDriver.getDefaultDB();

	public UserInfoBean() {
	}

	/**
	 * Reads the children loginCode, enterprise and transDB of a user-info element.
	 */
	public UserInfoBean(String userInfoXML) throws ITMException {
		// Tags are found at any depth, not only as children of the root, and the first occurrence
		// wins.
		Document doc = new E12GenericUtility().parseString(userInfoXML);
		loginCode = childText(doc, "loginCode");
		enterprise = childText(doc, "enterprise");
		String namedDB = childText(doc, "transDB");
		// An empty or blank transDB element keeps the default database, since childText trims.
		if (!namedDB.isEmpty()) {
			transDB = namedDB;
		}
	}

	private static String childText(Document doc, String tagName) {
		NodeList nodes = doc.getElementsByTagName(tagName);
		// A tag that holds only whitespace gives "".
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public String getTransDB() {
		return transDB;
	}
}
