// Stand-in for ServerIO's Request, which is not part of this project: just the members that the
// generated sources call, so that they compile and run here.
package com.dorvatia.server.io.proto;

import javax.servlet.http.HttpSession;

public class Request {

	private final String ip;

	private final String receiveMessageId;

	private final HttpSession session;

	public Request(String ip, String receiveMessageId, HttpSession session) {
		this.ip = ip;
		this.receiveMessageId = receiveMessageId;
		this.session = session;
	}
}
