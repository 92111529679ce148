package com.fentarel.android.sdk.bean.cgo3p;

/**
 * A command of the phone's FTP server; it answers on the session that received it.
 */
public abstract class BaseCommand {

	/**
	 * A client's control connection. A reply is sent as given, CRLF included.
	 */
	public interface Session {
		void sendReply(String reply);

		void close();
	}

	protected Session session;

	public void setSession(Session session) {
		this.session = session;
	}
}
