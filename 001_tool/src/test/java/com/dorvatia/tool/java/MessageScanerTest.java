package com.dorvatia.tool.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class MessageScanerTest {

	@Test
	public void readsMarksFieldsAndMessageIdBindings() throws Exception {
		MessageScaner scaner = MessageScaner.getInstance();
		// The scanner is shared, and scanning the same dir twice must not list a message twice.
		scaner.scan(new File("src/test/resources/proto_src"));
		scaner.scan(new File("src/test/resources/proto_src"));
		Map<String, MessageInfo> all = scaner.getAll();

		MessageInfo login = all.get("CS_Login");
		assertTrue(login.isProcess());
		assertFalse(login.isSend());
		assertNull(login.getReturnMessage());
		assertEquals("login", login.getProto());
		assertEquals(2, login.getFields().size());
		assertTrue(login.getFields().containsKey("name"));
		assertTrue(login.getFields().containsKey("version"));

		assertEquals("RoleInfo", all.get("CS_RoleGet").getReturnMessage());
		assertTrue(all.get("SC_RoleInfo").isSend());
		assertFalse(all.get("SC_RoleInfo").isProcess());
		assertTrue(all.get("CS_Logout").getFields().isEmpty());

		// MICS_RoleList has no message of its own: the @proto line binds it to role.proto.
		MessageInfo list = all.get("CS_RoleList");
		assertTrue(list.isProcess());
		assertEquals("role", list.getProto());
		assertTrue(scaner.getProtos().get("role.proto").contains("CS_RoleList"));
		assertEquals(1, Collections.frequency(scaner.getProtos().get("role.proto"), "CS_RoleGet"));
	}
}
