package ibase.utility.training.bankIntegration;

/**
 * Values of the UNS HSBC payment XML header; the strings start out empty rather than null.
 */
public class UnsHsbcTagsPOJO {
	/**
	 * Package-private, so classes of this package can read the fields directly.
	 */
	String msgId = "";
	String creDtTm = "";
	String authstnCd = "";
	/**
	 * An int, so an unset count reads 0, not null.
	 */
	int nbOfTxs;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getCreDtTm() {
		return creDtTm;
	}

	public void setCreDtTm(String creDtTm) {
		this.creDtTm = creDtTm;
	}

	public void setAuthstnCd(String authstnCd) {
		this.authstnCd = authstnCd;
	}

	public void setNbOfTxs(int nbOfTxs) {
		this.nbOfTxs = nbOfTxs;
	}
}
