// Stand-in for ServerIO's Response, which is not part of this project: just the members that the
// generated sources call, so that they compile and run here.
package com.dorvatia.server.io.proto;

public class Response {

	private final Request request;

	private byte[] datas = new byte[0];

	public Response(Request request) {
		this.request = request;
	}

	/**
	 * A generated response hands the bytes of its built message to setDatas here.
	 */
	public void build() {
	}

	protected void setDatas(byte[] datas) {
		this.datas = datas;
	}
}
