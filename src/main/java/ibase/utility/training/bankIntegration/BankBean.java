/*
 * Holds one payInitService string, empty by default, with a plain getter and setter.
 */
package ibase.utility.training.bankIntegration;

public class BankBean {
	String payInitService = "";

	public String getPayInitService() {
		return payInitService;
	}

	public void setPayInitService(String payInitService) {
		this.payInitService = payInitService;
	}
	
}
