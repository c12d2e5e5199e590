/*
 * Checks what the shared scanner reads from proto files: the process and send flags, the return
 * message, the owning proto, each message's fields, and the per-proto lists of message names. It
 * also checks that a field line is read when it is indented with spaces or has no label.
 */
package com.dorvatia.tool.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageScanerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsMarksFieldsAndMessageIdBindings() throws Exception {
		MessageScaner scaner = MessageScaner.getInstance();
		// The scanner is shared, and scanning the same dir twice must not list a message twice.
		scaner.scan(new File("src/test/resources/proto_src"));
		// Second scan of the same directory; later asserts confirm that it adds no duplicates.
		scaner.scan(new File("src/test/resources/proto_src"));
		Map<String, MessageInfo> all = scaner.getAll();

		MessageInfo login = all.get("CS_Login");
		assertTrue(login.isProcess());
		assertFalse(login.isSend());
		assertNull(login.getReturnMessage());
		// The proto is kept as the file's base name, here "login" from login.proto.
		assertEquals("login", login.getProto());
		assertEquals(2, login.getFields().size());
		assertTrue(login.getFields().containsKey("name"));
		assertTrue(login.getFields().containsKey("version"));

		// The return message is stored without its prefix: "RoleInfo", not "SC_RoleInfo".
		assertEquals("RoleInfo", all.get("CS_RoleGet").getReturnMessage());
		assertTrue(all.get("SC_RoleInfo").isSend());
		assertFalse(all.get("SC_RoleInfo").isProcess());
		assertTrue(all.get("CS_Logout").getFields().isEmpty());

		// MICS_RoleList has no message of its own: the @proto line binds it to role.proto.
		MessageInfo list = all.get("CS_RoleList");
		assertTrue(list.isProcess());
		assertEquals("role", list.getProto());
		// getProtos is keyed by the file name with its ".proto" extension.
		assertTrue(scaner.getProtos().get("role.proto").contains("CS_RoleList"));
		// A count of 1 shows that the double scan above left no duplicate entry.
		assertEquals(1, Collections.frequency(scaner.getProtos().get("role.proto"), "CS_RoleGet"));
	}

	@Test
	public void readsFieldsIndentedWithSpacesOrWithoutLabel() throws Exception {
		FileWriter writer = new FileWriter(folder.newFile("item.proto"));
		// The first field is indented with four spaces and labelled; the second uses a tab, has no
		// label and ends in a comment.
		writer.append("message VO_Item {\n    required int32 id = 1;\n\tstring name = 2; // item name\n}\n");
		writer.close();
		// Scans only the temporary folder, adding VO_Item to the shared map beside earlier
		// results.
		MessageScaner.getInstance().scan(folder.getRoot());
		Map<String, ProtoMessageField> fields = MessageScaner.getInstance().getAll().get("VO_Item").getFields();
		assertEquals(2, fields.size());
		assertTrue(fields.containsKey("id"));
		assertTrue(fields.containsKey("name"));
	}
}
