/*
 * Stand-in of a bank's SFTP server, which can't be had here: it hands on to Apache MINA SSHD and
 * serves one local folder as its root, for one user and password.
 * Usage: SftpServer <folder> <port> <user> <password>
 */
package stubs;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpServer {

	public static void main(String[] args) throws Exception {
		start(Path.of(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
		System.out.println("SftpServer stand-in serving " + args[0] + " on port " + args[1]);
		Thread.currentThread().join();
	}

	public static SshServer start(Path folder, int port, String user, String password) throws IOException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setPort(port);
		// Each start generates a new host key here, where a real server keeps one.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(folder.toAbsolutePath()));
		server.start();
		return server;
	}
}
