// Stand-in for ServerIO's MessageHandle, which is not part of this project: just the member that
// the generated DefaultMessageHandle implements.
package com.dorvatia.server.io.proto;

import javax.servlet.http.HttpSession;

public interface MessageHandle {

	Response handle(byte[] receiveDatas, String ip, String receiveMessageId, HttpSession session) throws Exception;
}
