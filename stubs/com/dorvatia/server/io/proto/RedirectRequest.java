// Stand-in for ServerIO's RedirectRequest, which is not part of this project: just the members
// that the generated sources call, so that they compile and run here.
package com.dorvatia.server.io.proto;

import javax.servlet.http.HttpSession;

public class RedirectRequest extends Request {

	private final byte[] receiveDatas;

	public RedirectRequest(String ip, String receiveMessageId, HttpSession session, byte[] receiveDatas) {
		super(ip, receiveMessageId, session);
		this.receiveDatas = receiveDatas;
	}
}
