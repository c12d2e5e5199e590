/*
 * Writes one Java source for each scanned message whose name starts with "SC_", whatever its
 * process flag or field count. The sources go to the response subfolder of the given package path.
 * Each generated class creates a builder of its message for a processor to fill. Its build() hands
 * the built message's serialized bytes to setDatas. The scanner's map must be filled first,
 * because output only reads it.
 */
package com.dorvatia.tool.java;

import com.dorvatia.tool.Make;

import java.io.File;

/**
 * Generates one "<Name>Response" class per SC_ message; it holds the message's builder for the
 * processor to fill. Please call MessageScaner before make ResponsesMaker.
 */
public class ResponsesMaker extends Make {

	private final String path;

	private final String importPre;

	public ResponsesMaker(String path) {
		this.path = path + "/response";
		// Built from the base path without "/response", so the Request, Response and protocol
		// imports name the parent package.
		this.importPre = "import " + path.replace("/", ".");
	}

	@Override
	public void output(String[] args) {
		// Uses the same default root as RequestMaker, so requests and responses end up side by
		// side.
		File java = new File(checkIndex(args, 0) ? args[0] : "../../ServerIO/src");
		java = new File(java, path);
		java.mkdirs();
		for (MessageInfo info : MessageScaner.getInstance().getAll().values()) {
			String messageName = info.getName();
			// Only the prefix decides: CS_ and VO_ messages are skipped here, even when they carry
			// fields.
			if (!messageName.startsWith("SC_")) {
				continue;
			}
			// Example: "SC_Login" gives "LoginResponse".
			String name = new StringBuilder(messageName.replace("SC_", "")).append("Response").toString();
			StringBuilder builder = new StringBuilder("package ").append(path.replaceAll("/", ".")).append(";");
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append(importPre).append(".Request;").append("\r\n");
			builder.append(importPre).append(".Response;").append("\r\n");
			// Example: SC_RoleInfo from proto "role" is imported as RoleProtos.SC_RoleInfo.
			builder.append(importPre).append(".protocol.").append(firstUpper(info.getProto())).append("Protos.").append(messageName).append(";").append("\r\n");
			builder.append("\r\n");
			builder.append("/**").append("\r\n");
			builder.append(" * This is a auto make java file, so do not modify me.").append("\r\n");
			builder.append(" * @author jdoe").append("\r\n");
			builder.append(" */").append("\r\n");
			builder.append("public class ").append(name).append(" extends Response {").append("\r\n");
			builder.append("\r\n");
			// A new builder is made per response instance, so one request's data never reaches
			// another's.
			builder.append("	").append("private final ").append(messageName).append(".Builder builder = ").append(messageName).append(".newBuilder();").append("\r\n");
			builder.append("\r\n");
			builder.append("	").append("public ").append(name).append("(Request request) {").append("\r\n");
			builder.append("		").append("super(request);").append("\r\n");
			builder.append("	").append("}").append("\r\n");
			builder.append("\r\n");
			builder.append("	").append("public ").append(messageName).append(".Builder getBuilder() {").append("\r\n");
			builder.append("		").append("return builder;").append("\r\n");
			builder.append("	").append("}").append("\r\n");
			builder.append("\r\n");
			builder.append("	").append("@Override").append("\r\n");
			builder.append("	").append("public void build() {").append("\r\n");
			// The generated build() must run after the processor has filled the builder, or the
			// bytes would miss its fields.
			builder.append("		").append("setDatas(builder.build().toByteArray());").append("\r\n");
			builder.append("	").append("}").append("\r\n");
			builder.append("}").append("\r\n");
			output(createFile(java, name + ".java"), builder.toString());
		}
	}
}
