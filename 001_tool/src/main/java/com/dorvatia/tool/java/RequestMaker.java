/*
 * Writes one Java source for each message that the scanner marks as processed and that has at
 * least one field. The sources go to the request subfolder of the given package path. Each
 * generated class keeps the parsed protocol message next to the ip, message id and session it
 * passes to its base. The scanner must have read the proto files before output runs, because the
 * loop only reads its shared map.
 */
package com.dorvatia.tool.java;

import com.dorvatia.tool.Make;

import java.io.File;

/**
 * Generates one "<Name>Request" class per processed message that has fields; it keeps the parsed
 * message for the processor. Please call MessageScaner before make RequestMaker.
 */
public class RequestMaker extends Make {

	private final String path;

	private final String importPre;

	public RequestMaker(String path) {
		// path is a slash-separated package path, and "/request" is both the subfolder and the
		// subpackage.
		this.path = path + "/request";
		// Built from the base path without "/request", so imports point at the parent package:
		// "com/x/proto" gives "import com.x.proto".
		this.importPre = "import " + path.replace("/", ".");
	}

	@Override
	public void output(String[] args) {
		// args[0] is the source root, and the files land in root/path, for example
		// root/com/x/proto/request.
		File java = new File(checkIndex(args, 0) ? args[0] : "../../ServerIO/src");
		java = new File(java, path);
		java.mkdirs();
		for (MessageInfo info : MessageScaner.getInstance().getAll().values()) {
			// Messages without fields get no class of their own; the handler then uses the base
			// Request for them.
			if (!info.isProcess() || info.getFields().size() == 0) {
				continue;
			}
			String messageName = info.getName();
			// Example: "CS_Login" gives "LoginRequest".
			String name = new StringBuilder(messageName.replace("CS_", "").replace("VO_", "")).append("Request").toString();
			StringBuilder builder = new StringBuilder("package ").append(path.replaceAll("/", ".")).append(";");
			builder.append("\r\n");
			builder.append("\r\n");
			builder.append(importPre).append(".Request;").append("\r\n");
			// Imports from the protoc outer class. For example, a message CS_RoleGet whose proto
			// is "role" is imported as RoleProtos.CS_RoleGet.
			builder.append(importPre).append(".protocol.").append(firstUpper(info.getProto())).append("Protos.").append(messageName).append(";").append("\r\n");
			builder.append("import javax.servlet.http.HttpSession;").append("\r\n");
			builder.append("\r\n");
			builder.append("/**").append("\r\n");
			builder.append(" * This is a auto make java file, so do not modify me.").append("\r\n");
			builder.append(" * @author jdoe").append("\r\n");
			builder.append(" */").append("\r\n");
			builder.append("public class ").append(name).append(" extends Request {").append("\r\n");
			builder.append("\r\n");
			builder.append("	").append("private final ").append(messageName).append(" message;").append("\r\n");
			builder.append("\r\n");
			builder.append("	").append("public ").append(name).append("(String ip, String receiveMessageId, HttpSession session, ").append(messageName).append(" message) {").append("\r\n");
			builder.append("		").append("super(ip, receiveMessageId, session);").append("\r\n");
			builder.append("		").append("this.message = message;").append("\r\n");
			builder.append("	").append("}").append("\r\n");
			builder.append("\r\n");
			builder.append("	").append("public ").append(messageName).append(" getMessage() {").append("\r\n");
			builder.append("		").append("return message;").append("\r\n");
			builder.append("	").append("}").append("\r\n");
			builder.append("}").append("\r\n");
			// A file with the same name is overwritten on every run.
			output(createFile(java, name + ".java"), builder.toString());
		}
	}
}
