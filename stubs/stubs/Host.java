/*
 * Stand-in of the host application's scheduler and action dispatcher, which are not rebuilt here:
 * it calls one scheduler job or action handler and prints what comes back.
 * Usage:
 *   Host schedule <job class> <scheduler XML file>
 *   Host ReExecuteAPI <tranId> <xtraParam> <forcedFlag>
 *   Host GenerateXmlPayment <tranId> <xtraParam>
 *   Host UNSHSBCXMLGenerator
 */
package stubs;

import ibase.scheduler.utility.interfaces.Schedule;
import ibase.utility.training.bankIntegration.GenerateXmlPayment;
import ibase.utility.training.bankIntegration.UNSHSBCXMLGenerator;
import ibase.webitm.utility.ReExecuteAPI;

import java.nio.file.Files;
import java.nio.file.Path;

public class Host {

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "schedule":
			Schedule job = (Schedule) Class.forName(args[1]).getDeclaredConstructor().newInstance();
			System.out.println(job.schedule(Files.readString(Path.of(args[2]))));
			break;
		case "ReExecuteAPI":
			System.out.println(new ReExecuteAPI().reExecuteAPICall(args[1], args[2], args[3]));
			break;
		case "GenerateXmlPayment":
			GenerateXmlPayment handler = new GenerateXmlPayment();
			System.out.println(handler.actionHandler(args[1], args[2], handler.getConnection()));
			break;
		case "UNSHSBCXMLGenerator":
			new UNSHSBCXMLGenerator().generateXML();
			break;
		default:
			throw new IllegalArgumentException("unknown call " + args[0]);
		}
	}
}
