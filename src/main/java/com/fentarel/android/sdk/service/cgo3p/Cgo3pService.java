/*
 * Runs a small FTP server inside an Android service. onCreate opens the listening socket and one
 * accept thread, and each client gets its own Session thread with its own login, folder and
 * passive socket. A session reads command lines, splits the verb from the argument and answers
 * them in execute; before a successful PASS, only USER, PASS and QUIT are served. Each RETR needs
 * a PASV before it. Closing the listening socket in onDestroy ends the accept loop.
 */
package com.fentarel.android.sdk.service.cgo3p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fentarel.android.sdk.bean.cgo3p.BaseCommand;
import com.fentarel.android.sdk.bean.cgo3p.QuitCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * The phone's FTP server, from which the camera fetches firmware (StartSendFileRequest hands it the
 * ftp:// address). Serves FileSettings.getChrootDir() read-only on FileSettings.getPortNumber() to
 * FileSettings' user; passive mode, binary transfers.
 */
public class Cgo3pService extends Service implements Runnable {

	static final String TAG = Cgo3pService.class.getSimpleName();

	private ServerSocket serverSocket;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Listens on all local addresses. If binding fails, e.g. because the port is taken,
			// the service stops itself and no accept thread starts.
			serverSocket = new ServerSocket(FileSettings.getPortNumber());
			new Thread(this, TAG).start();
		} catch (IOException e) {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				new Session(serverSocket.accept()).start();
			} catch (IOException e) {
				// closed by onDestroy
			}
		}
	}

	private static final class Session extends Thread implements BaseCommand.Session {
		private final Socket socket;
		private Writer out;
		/**
		 * Folder that relative paths start from; it begins at the served root and only a
		 * successful CWD moves it.
		 */
		private File dir = FileSettings.getChrootDir();
		private String user;
		private boolean loggedIn;
		private ServerSocket passive;

		Session(Socket socket) {
			super(TAG);
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				sendReply("220 Ready\r\n");
				String line;
				while ((line = in.readLine()) != null) {
					int space = line.indexOf(' ');
					// Verbs match in any letter case, e.g. "retr a.bin" gives RETR and "a.bin";
					// the argument keeps its case and any further spaces.
					String verb = (space < 0 ? line : line.substring(0, space)).toUpperCase(Locale.US);
					String arg = space < 0 ? "" : line.substring(space + 1);
					if (verb.equals("QUIT")) {
						QuitCommand quit = new QuitCommand();
						quit.setSession(this);
						quit.run();
						return;
					}
					execute(verb, arg);
				}
			} catch (IOException e) {
			}
			close();
		}

		private void execute(String verb, String arg) throws IOException {
			if (verb.equals("USER")) {
				user = arg;
				sendReply("331 Password required\r\n");
			} else if (verb.equals("PASS")) {
				// A PASS without a prior USER compares against null and fails, and a wrong PASS
				// logs out a session that was already logged in.
				loggedIn = FileSettings.getUserName().equals(user) && FileSettings.getPassword().equals(arg);
				sendReply(loggedIn ? "230 Logged in\r\n" : "530 Login incorrect\r\n");
			} else if (!loggedIn) {
				sendReply("530 Not logged in\r\n");
			} else if (verb.equals("TYPE")) {
				sendReply("200 Binary\r\n");
			} else if (verb.equals("CWD")) {
				File to = resolve(arg);
				if (to != null && to.isDirectory()) {
					dir = to;
					sendReply("250 OK\r\n");
				} else {
					sendReply("550 No such directory\r\n");
				}
			} else if (verb.equals("PASV")) {
				if (passive != null) {
					passive.close();
				}
				// Port 0 lets the system pick a free port, and the control connection's local
				// address is one the client already reaches.
				passive = new ServerSocket(0, 1, socket.getLocalAddress());
				byte[] ip = socket.getLocalAddress().getAddress();
				int port = passive.getLocalPort();
				// The port goes out as its high and low byte, e.g. 50000 as 195,80; & 0xFF turns a
				// signed byte such as -64 into 192.
				sendReply(String.format(Locale.US, "227 Entering Passive Mode (%d,%d,%d,%d,%d,%d)\r\n", ip[0] & 0xFF,
						ip[1] & 0xFF, ip[2] & 0xFF, ip[3] & 0xFF, port >> 8, port & 0xFF));
			} else if (verb.equals("RETR")) {
				File file = resolve(arg);
				if (file == null || !file.isFile() || passive == null) {
					sendReply("550 No such file\r\n");
					return;
				}
				sendReply("150 Sending " + file.length() + " bytes\r\n");
				try (Socket data = passive.accept(); InputStream in = new FileInputStream(file)) {
					OutputStream to = data.getOutputStream();
					byte[] buffer = new byte[BufferLimits.getMaxBufferSize()];
					for (int n; (n = in.read(buffer)) > 0; ) {
						to.write(buffer, 0, n);
					}
				} finally {
					// Runs even when the copy fails, so each PASV serves exactly one RETR; on an
					// IOException the 226 reply is skipped and run ends the session.
					passive.close();
					passive = null;
				}
				sendReply("226 Transfer complete\r\n");
			} else {
				sendReply("502 Command not implemented\r\n");
			}
		}

		/** A path inside the served folder, or null. */
		private File resolve(String path) throws IOException {
			File root = FileSettings.getChrootDir().getCanonicalFile();
			File file = (path.startsWith("/") ? new File(root, path) : new File(dir, path)).getCanonicalFile();
			// The trailing separator keeps a sibling such as /data/ftp2 from passing as inside
			// /data/ftp.
			String prefix = root.getPath().endsWith(File.separator) ? root.getPath() : root.getPath() + File.separator;
			return file.equals(root) || file.getPath().startsWith(prefix) ? file : null;
		}

		@Override
		public void sendReply(String reply) {
			try {
				out.write(reply);
				out.flush();
			} catch (IOException e) {
				// Closing the socket makes the next readLine in run throw, which ends the session.
				close();
			}
		}

		@Override
		public void close() {
			try {
				socket.close();
				if (passive != null) {
					passive.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
