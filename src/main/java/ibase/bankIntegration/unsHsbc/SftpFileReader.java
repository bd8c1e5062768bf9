/*
 * Reads the SFTP host, port, user and password from the bank's JSON arguments when constructed.
 * downloadFolder then opens a password session and an SFTP channel, and walks the remote folder
 * recursively. Each remote file is copied into a local tree of the same shape. The session is
 * disconnected in a finally block even when the walk fails, while the channel is disconnected only
 * after the walk completes.
 */
package ibase.bankIntegration.unsHsbc;

import ibase.bankIntegration.CommonMethods;

import java.io.File;

import javax.json.JsonObject;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * Downloads from a bank's SFTP server, named by the keys sftp_host, sftp_port, sftp_user and
 * sftp_password of the bank's PAY_INT_ARGS.
 */
public class SftpFileReader {

	String host;
	int port;
	String user;
	String password;

	public SftpFileReader(JsonObject payIntArgs) {
		host = CommonMethods.getValueFromJson(payIntArgs, "sftp_host");
		// A missing sftp_port gives "", so parseInt throws NumberFormatException here, before any
		// connection is tried.
		port = Integer.parseInt(CommonMethods.getValueFromJson(payIntArgs, "sftp_port"));
		user = CommonMethods.getValueFromJson(payIntArgs, "sftp_user");
		password = CommonMethods.getValueFromJson(payIntArgs, "sftp_password");
	}

	/**
	 * Copies the remote folder's files and sub-folders into localFolder, creating it when missing.
	 */
	public void downloadFolder(String remoteFolder, String localFolder) throws Exception {
		Session session = new JSch().getSession(user, host, port);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect();
		try {
			ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect();
			download(sftp, remoteFolder, new File(localFolder));
			sftp.disconnect();
		} finally {
			session.disconnect();
		}
	}

	private void download(ChannelSftp sftp, String remoteFolder, File localFolder) throws SftpException {
		// mkdirs creates every missing folder on the path and does nothing when the folder exists.
		// Each recursion level creates its own folder, so empty remote folders appear locally too.
		localFolder.mkdirs();
		for (ChannelSftp.LsEntry entry : sftp.ls(remoteFolder)) {
			String name = entry.getFilename();
			// The listing includes the folder's own . and .. entries; following them would recurse
			// into the same folder or its parent without end.
			if (name.equals(".") || name.equals("..")) {
				continue;
			}
			// Joins without doubling the slash: folder "out/" or "out" with name "a.txt" both give
			// "out/a.txt".
			String remotePath = remoteFolder.endsWith("/") ? remoteFolder + name : remoteFolder + "/" + name;
			if (entry.getAttrs().isDir()) {
				download(sftp, remotePath, new File(localFolder, name));
			} else {
				sftp.get(remotePath, new File(localFolder, name).getPath());
			}
		}
	}
}
