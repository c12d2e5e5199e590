/*
 * Runs the whole generator on the sample proto directory, writing into a temporary root. It then
 * checks the request, response, processor and handler sources by substring. The second case points
 * at a missing proto directory and expects the root to stay empty.
 */
package com.dorvatia.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaFilesMakerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String read(File dir, String name) throws Exception {
		// The asserts look for "\r\n" line ends, so the text is read byte for byte without line
		// conversion.
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	@Test
	public void writesRequestsResponsesProcessorsAndHandler() throws Exception {
		File root = folder.getRoot();
		// args[0] is the output root and args[1] is the proto directory to scan.
		JavaFilesMaker.main(new String[]{root.getPath(), "src/test/resources/proto_src"});
		// The generated package com.dorvatia.server.io.proto is laid out as folders under the
		// root.
		File proto = new File(root, "com/dorvatia/server/io/proto");

		String request = read(proto, "request/RoleGetRequest.java");
		assertTrue(request.contains("import com.dorvatia.server.io.proto.protocol.RoleProtos.CS_RoleGet;\r\n"));
		assertTrue(request.contains("public RoleGetRequest(String ip, String receiveMessageId, HttpSession session, CS_RoleGet message) {"));
		assertTrue(new File(proto, "request/LoginRequest.java").exists());
		// Messages without fields take the base Request.
		assertFalse(new File(proto, "request/LogoutRequest.java").exists());

		String response = read(proto, "response/RoleInfoResponse.java");
		assertTrue(response.contains("public class RoleInfoResponse extends Response {"));
		assertTrue(response.contains("private final SC_RoleInfo.Builder builder = SC_RoleInfo.newBuilder();"));
		assertTrue(response.contains("setDatas(builder.build().toByteArray());"));
		// Exactly two response sources are expected, one for each SC_ message of the sample
		// protos.
		assertEquals(2, new File(proto, "response").list().length);

		String processor = read(proto, "processor/RoleProcessor.java");
		assertTrue(processor.contains("void processRoleGet(RoleGetRequest request, RoleInfoResponse response);"));
		// A message that lacks its own Request or Response class falls back to the base types in
		// the processor method.
		assertTrue(processor.contains("void processRoleList(Request request, Response response);"));
		assertTrue(read(proto, "processor/LoginProcessor.java").contains("void processLogin(LoginRequest request, LoginResponse response);"));
		assertTrue(read(proto, "processor/Processors.java").contains("RoleProcessor getRoleProcessor();"));

		String handle = read(proto, "DefaultMessageHandle.java");
		assertTrue(handle.contains("case MICS_RoleGet : "));
		assertTrue(handle.contains("CS_RoleGet cS_RoleGet = CS_RoleGet.parseFrom(receiveDatas);"));
		// The response type comes from the CS message's return message (RoleGet returns RoleInfo),
		// and it wraps the typed request.
		assertTrue(handle.contains("RoleInfoResponse resp = new RoleInfoResponse(roleGetRequest);"));
		assertTrue(handle.contains("getRoleProcessor().processRoleGet(roleGetRequest, resp);"));
		// Logout has no fields, so the handler passes the plain request.
		assertTrue(handle.contains("getLoginProcessor().processLogout(request, resp);"));
		// SC_RoleInfo gets a response only, never a request class.
		assertFalse(handle.contains("RoleInfoRequest"));
		// MICS_Ping has neither an @proto line nor a message, so no processor: it takes the default.
		assertFalse(handle.contains("MICS_Ping"));
	}

	@Test
	public void missingProtoDirWritesNothing() {
		File root = folder.getRoot();
		JavaFilesMaker.main(new String[]{root.getPath(), "src/test/resources/no_such_dir"});
		// Not even a package folder may be created when the proto directory is missing.
		assertEquals(0, root.list().length);
	}
}
