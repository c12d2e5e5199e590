/*
 * Generates DefaultMessageHandle.java, a class that sends each incoming message id to the
 * processor bound to that message's proto. output takes the message map from the MessageScaner
 * singleton, so scan must already have run. It fills separate builders for imports, processor
 * fields, the handle method and accessors, then joins them in that order. outputCase writes one
 * switch case per processed message and adds the imports that case needs. Both methods share
 * importContainer, so each class is imported once however many cases use it.
 */
package com.dorvatia.tool.java;

import com.dorvatia.tool.Make;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class MessageHandleMaker extends Make {

	private static final String NAME = "DefaultMessageHandle";
	private final String path;
	private final String importPre;
	/**
	 * Set at the start of output and read again by outputCase to test whether an SC_ response
	 * message was scanned.
	 */
	private Map<String, MessageInfo> map;
	public MessageHandleMaker(String path) {
		this.path = path;
		// Example: "com/dorvatia/server/io/proto" gives "import com.dorvatia.server.io.proto".
		this.importPre = "import " + path.replace("/", ".");
	}
	/**
	 * write all message
	 * @param args
	 */
	@Override
	public void output(String[] args) {
		// Read-only view of the scanner's map; if nothing was scanned the loop adds nothing and
		// the switch has only its default branch.
		map = MessageScaner.getInstance().getAll();
		//创建路径文件夹
		File java = new File(checkIndex(args, 0) ? args[0] : "../../ServerIO/src");
		// The file goes under args[0] joined with the slash path, e.g.
		// ../../ServerIO/src/com/dorvatia/server/io/proto.
		java = new File(java, path);
		java.mkdirs();
		java = createFile(java, NAME + ".java");
		StringBuilder builder = new StringBuilder("package ").append(path.replaceAll("/", "."))
				.append(";");
		StringBuilder importBuilder = new StringBuilder(importPre).append(".processor.Processors;");
		StringBuilder methodBuilder = new StringBuilder();
		// Starts with a line break so the first generated field sits on its own line after the
		// class brace.
		StringBuilder paramsBuilder = new StringBuilder("\r\n");
		// Collects the whole handle method plus createNoProcessorResponse; it is placed after the
		// fields and before the accessors.
		StringBuilder handleBuilder = new StringBuilder("	@Override");
		
		builder.append("\r\n");
		builder.append("\r\n");
		handleBuilder.append("\r\n");
		handleBuilder.append("	").append("public Response handle(byte[] receiveDatas, String ip, String receiveMessageId, HttpSession session) throws Exception {");
		handleBuilder.append("\r\n");
		handleBuilder.append("		").append("Response response;");
		handleBuilder.append("\r\n");
		// The case labels built in outputCase are MI plus the message name, matching the MICS_
		// constants from which the scanner stripped MI.
		handleBuilder.append("		").append("switch (MessageId.valueOf(receiveMessageId)) {");
		
		importBuilder.append("\r\n");
		importBuilder.append(importPre).append(".protocol.MessageIdProto.MessageId;");
		importBuilder.append("\r\n");
		importBuilder.append("import javax.servlet.http.HttpSession;");
		importBuilder.append("\r\n");
		
		// Keys are simple class names. outputCase adds message, request and response classes and
		// this loop adds processor classes, so a class shared by many messages gets one import
		// line.
		Map<String, String> importContainer = new HashMap<String, String>();
		Map<String, String> paramsContainer = new HashMap<String, String>();
		try {
			MessageInfo info;
			// Case order follows HashMap iteration order, not the order of the proto files.
			for (Entry<String, MessageInfo> entry : map.entrySet()) {
				info = entry.getValue();
				// Only processed messages bound to a proto, and so to a processor, get a case, a field
				// or an import; other ids fall to the default branch.
				if (!info.isProcess() || info.getProto() == null) {
					continue;
				}
				// Returns the processor interface name, the proto name run through firstUpper plus
				// Processor, so all messages of one proto share one field and getter.
				String className = outputCase(info, handleBuilder, importBuilder, importContainer);
				// Built the same way ProcessorsMaker builds the getter in Processors, which the
				// generated @Override relies on.
				String get = new StringBuilder(className).append(" get").append(className).append("()").toString();
				String paramName = firstLower(className);
				// paramsContainer keeps one field and accessor pair per processor class.
				if (!paramsContainer.containsKey(paramName)) {
					paramsContainer.put(paramName, paramName);
					paramsBuilder.append("\r\n");
					paramsBuilder.append("	").append("private ").append(className).append(" ").append(paramName).append(";");
					paramsBuilder.append("\r\n");
					
					methodBuilder.append("\r\n");
					methodBuilder.append("	").append("@Override");
					methodBuilder.append("\r\n");
					methodBuilder.append("	").append("public ").append(get).append(" {");
					methodBuilder.append("\r\n");
					methodBuilder.append("		").append("return ").append(paramName).append(";");
					methodBuilder.append("\r\n");
					methodBuilder.append("	").append("}");
					methodBuilder.append("\r\n");
					
					methodBuilder.append("\r\n");
					methodBuilder.append("	").append("public void set").append(className).append("(").append(className).append(" ").append(paramName).append(") {");
					methodBuilder.append("\r\n");
					methodBuilder.append("		").append("this.").append(paramName).append(" = ").append(paramName).append(";");
					methodBuilder.append("\r\n");
					methodBuilder.append("	").append("}");
					methodBuilder.append("\r\n");
				}
				if (!importContainer.containsKey(className)) {
					importContainer.put(className, className);
					importBuilder.append(importPre).append(".processor.").append(className).append(";");
					importBuilder.append("\r\n");
				}
			}
			
			// Every case sets response in both of its branches and the default sets it too, so the
			// generated response.build() always has a value.
			handleBuilder.append("\r\n");
			handleBuilder.append("		").append("default : ");
			handleBuilder.append("\r\n");
			handleBuilder.append("			").append("response = createNoProcessorResponse(new RedirectRequest(ip, receiveMessageId, session, receiveDatas));");
			handleBuilder.append("\r\n");
			handleBuilder.append("		").append("}");
			handleBuilder.append("\r\n");
			handleBuilder.append("		").append("response.build();");
			handleBuilder.append("\r\n");
			handleBuilder.append("		").append("return response;");
			handleBuilder.append("\r\n");
			handleBuilder.append("	").append("}");
			handleBuilder.append("\r\n");
			handleBuilder.append("\r\n");
			// Being protected, it can be overridden to change what unhandled ids and unset
			// processors get back.
			handleBuilder.append("	").append("protected Response createNoProcessorResponse(Request request) {").append("\r\n");
			handleBuilder.append("		").append("return new Response(request);").append("\r\n");
			handleBuilder.append("	").append("}").append("\r\n");
			
			builder.append(importBuilder.toString());
			builder.append("\r\n");
			builder.append("/**").append("\r\n");
			builder.append(" * This is a auto make java file, so do not modify me.").append("\r\n");
			builder.append(" * @author jdoe").append("\r\n");
			builder.append(" */").append("\r\n");
			// The @Override getters implement the Processors interface that ProcessorsMaker
			// writes.
			builder.append("public class ").append(NAME).append(" implements MessageHandle, Processors {");
			builder.append(paramsBuilder.toString());
			builder.append("\r\n");
			builder.append(handleBuilder.toString());
			builder.append(methodBuilder.toString());
			builder.append("\r\n");
			builder.append("}");
			builder.append("\r\n");
			FileWriter writer = new FileWriter(java);
			writer.append(builder.toString());
			writer.flush();
			writer.close();
		} catch(Exception e) {
			// A failure is only printed and output returns normally to its caller.
			e.printStackTrace();
		}
	}

	/**
	 * Example: CS_Login with fields, no return message and SC_Login in the map gives case
	 * MICS_Login, which parses CS_Login from receiveDatas, builds a LoginRequest and a
	 * LoginResponse and calls processLogin on the processor when it is set.
	 */
	private String outputCase(MessageInfo info, StringBuilder handleBuilder, StringBuilder importBuilder, Map<String, String> importContainer) throws Exception {
		String proto = firstUpper(info.getProto());
		// Only messages with fields are parsed from the bytes and get their own request class.
		boolean pack = info.getFields().size() > 0;
		String name = new StringBuilder(proto).append("Processor").toString();
		// Example: "CS_Login" gives method "processLogin".
		String messageName = info.getName();
		String methodName = new StringBuilder("process").append(messageName.replace("CS_", "").replace("VO_", "")).toString();
		// Keyed by the message name; the outer class in the import is the firstUpper proto name
		// plus Protos.
		if (pack && !importContainer.containsKey(messageName)) {
			String importName = new StringBuilder(importPre).append(".protocol.").append(proto).append("Protos.")
					.append(messageName).append(";").toString();
			importContainer.put(messageName, importName);
			importBuilder.append(importName);
			importBuilder.append("\r\n");
		}
		
		// A return message from @process picks the response only, as in ProcessorsMaker.
		String responseName = (info.getReturnMessage() == null ? messageName : info.getReturnMessage()).replace("CS_", "").replace("VO_", "");
		//has response
		if (map.containsKey(new StringBuilder("SC_").append(responseName).toString())) {
			// Example: "Login" with SC_Login scanned becomes LoginResponse, imported from the
			// response subpackage.
			responseName =  new StringBuilder(responseName).append("Response").toString();
			if (!importContainer.containsKey(responseName)) {
				importContainer.put(responseName, responseName);
				importBuilder.append(importPre).append(".response.").append(responseName).append(";");
				importBuilder.append("\r\n");
			}
		} else {
			//out put response
			responseName =  "Response";
			// Without a scanned SC_ message the case uses the base Response class.
			if (!importContainer.containsKey(responseName)) {
				importContainer.put(responseName, responseName);
				importBuilder.append(importPre).append(".Response;");
				importBuilder.append("\r\n");
			}
		}
		String messageParam = firstLower(messageName);
		handleBuilder.append("\r\n");
		handleBuilder.append("		").append("case MI").append(messageName).append(" : ");
		handleBuilder.append("\r\n");
		// In the generated code, a processor never set through its setter makes the case answer
		// like an unhandled id.
		handleBuilder.append("			").append("if (get").append(name).append("() != null) {");
		handleBuilder.append("\r\n");
		if (pack) {
			handleBuilder.append("				").append(messageName).append(" ").append(messageParam).append(" = ").append(messageName)
				.append(".parseFrom(receiveDatas);");
			handleBuilder.append("\r\n");
		}
		
		
		// With no fields the prefix is empty, giving the plain Request class, which gets no import
		// line here.
		String className = info.getFields().size() > 0 ? messageName.replace("CS_", "").replace("VO_", "") : "";
		className = new StringBuilder(className).append("Request").toString();
		if (pack && !importContainer.containsKey(className)) {
			importContainer.put(className, className);
			importBuilder.append(importPre).append(".request.").append(className).append(";");
			importBuilder.append("\r\n");
		}
		// The message argument is passed only when pack is true, so field-less requests use the
		// three-argument constructor.
		handleBuilder.append("				").append(className).append(" ").append(firstLower(className)).append(" = new ")
				.append(className).append("(ip, receiveMessageId, session").append(pack ? ", " + messageParam : "").append(");");
		handleBuilder.append("\r\n");
		handleBuilder.append("				").append(responseName).append(" resp = new ").append(responseName).append("(").append(firstLower(className)).append(");");
		handleBuilder.append("\r\n");
		handleBuilder.append("				").append("get").append(name).append("().").append(methodName).append("(").append(firstLower(className)).append(", resp);");
		handleBuilder.append("\r\n");
		handleBuilder.append("				").append("response = resp;");
		handleBuilder.append("\r\n");
		handleBuilder.append("			").append("} else {");
		handleBuilder.append("\r\n");
		handleBuilder.append("				").append("response = createNoProcessorResponse(new RedirectRequest(ip, receiveMessageId, session, receiveDatas));");
		handleBuilder.append("\r\n");
		handleBuilder.append("			").append("}");
		handleBuilder.append("\r\n");
		// No trailing line break; the next case or the default branch begins with its own.
		handleBuilder.append("			").append("break;");
		return name;
	}

}
