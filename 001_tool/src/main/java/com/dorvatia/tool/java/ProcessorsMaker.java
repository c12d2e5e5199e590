/*
 * Writes the processor interfaces that DefaultMessageHandle calls into. output reads the scanner's
 * maps, so scan must have run, and calls outputProcessor once per proto file, adding a Processors
 * getter only when a name comes back. outputProcessor writes one interface with a process method
 * per processed message, choosing request and response types from the scanned messages.
 * checkImport keeps a map per interface so each class is imported once.
 */
package com.dorvatia.tool.java;

import com.dorvatia.tool.Make;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates one "<Proto>Processor" interface per proto that has a processed message, plus a
 * Processors interface with a getter for each.
 * please call MessageScaner before make ProcessorsMaker.
 */
public class ProcessorsMaker extends Make {

	private Map<String, MessageInfo> map;
	
	private Map<String, List<String>> protos;
	
	private final String path;

	/**
	 * Built from the base path before /processor is added, so request, response and protocol
	 * imports point at sibling packages.
	 */
	private final String importPre;

	public ProcessorsMaker(String path) {
		// Example: "com/dorvatia/server/io/proto" gives package path
		// "com/dorvatia/server/io/proto/processor".
		this.path = path + "/processor";
		this.importPre = "import " + path.replace("/", ".");
	}

	/**
	 * write all message
	 * @param args
	 */
	@Override
	public void output(String[] args) {
		map = MessageScaner.getInstance().getAll();
		protos = MessageScaner.getInstance().getProtos();
		String name = "Processors";
		//创建路径文件夹
		File java = new File(checkIndex(args, 0) ? args[0] : "../../ServerIO/src");
		java = new File(java, path);
		java.mkdirs();
		// Processors.java sits in the processor subpackage beside the per-proto interfaces.
		java = createFile(java, name + ".java");
		StringBuilder builder = new StringBuilder("package ").append(path.replaceAll("/", "."))
				.append(";");
		builder.append("\r\n");
		builder.append("\r\n");
		builder.append("/**").append("\r\n");
		builder.append(" * This is a auto make java file, so do not modify me.").append("\r\n");
		builder.append(" * @author jdoe").append("\r\n");
		builder.append(" */").append("\r\n");
		builder.append("public interface ").append(name).append(" {");
		builder.append("\r\n");
		
		try {
			String className;
			// Order follows HashMap iteration; protos without processed messages return null and
			// get no getter.
			for (String proto : protos.keySet()) {
				className = outputProcessor(proto, args);
				if (className != null) {
					String get = new StringBuilder(className).append(" get").append(className).append("()").toString();
					builder.append("\r\n");
					builder.append("	").append(get).append(";");
					builder.append("\r\n");
				}
			}
			builder.append("\r\n");
			builder.append("}");
			builder.append("\r\n");
			FileWriter writer = new FileWriter(java);
			writer.append(builder.toString());
			writer.flush();
			writer.close();
		} catch (Exception e) {
			// An exception from any outputProcessor call ends the loop and Processors.java is not
			// written, though interfaces already written stay.
			e.printStackTrace();
		}
	}
	
	/**
	 * write the processor interface of one proto
	 * @param proto
	 * @param args
	 */
	private String outputProcessor(String proto, String[] args) throws Exception {
		// map.get never gives null here, since the scanner puts every message into map before
		// listing it in protos.
		List<String> messages = protos.get(proto);
		boolean hasProcessor = false;
		for (String m : messages) {
			MessageInfo info = map.get(m);
			if (info.isProcess()) {
				hasProcessor = true;
				break;
			}
		}
		if (!hasProcessor) return null;
		
		// Example: "user.proto" becomes "user" before firstUpper.
		proto = firstUpper(proto.split("\\.")[0]);
		String name = new StringBuilder(proto).append("Processor").toString();
		File java = new File(checkIndex(args, 0) ? args[0] : "../../ServerIO/src");
		java = new File(java, path);
		java.mkdirs();
		java = createFile(java, name + ".java");
		StringBuilder builder = new StringBuilder("package ").append(path.replaceAll("/", "."))
				.append(";");
		StringBuilder importBuilder = new StringBuilder();
		StringBuilder methodBuilder = new StringBuilder();
		builder.append("\r\n");
		MessageInfo info;
		String methodName;
		Map<String, String> importContainer = new HashMap<String, String>();
		String defaultResponseClass;
		String requestName;
		String responseClass;

		defaultResponseClass = "Response";
		for (String messageName : messages) {
			info = map.get(messageName);
			if (!info.isProcess()) {
				continue;
			}
			methodBuilder.append("\r\n");
			
			// Example: CS_Login gives processLogin; a VO_ prefix is stripped the same way.
			methodName = new StringBuilder("process").append(messageName.replace("CS_", "").replace("VO_", "")).toString();
			
			responseClass = info.getReturnMessage();
			// Only CS_ is stripped here; e.g. CS_Login without a return message looks for
			// SC_Login, and @process=CS_Result looks for SC_Result.
			responseClass = new StringBuilder("SC_").append((responseClass == null ? messageName : responseClass).replace("CS_", "")).toString();
			
			// Messages without fields share the plain Request from the base package; others get
			// their own Request from the request subpackage.
			requestName = info.getFields().size() > 0
					? new StringBuilder(messageName.replace("CS_", "").replace("VO_", "")).append("Request").toString()
					: "Request";
			
			//import request class
			checkImport(importBuilder, importContainer, requestName, new StringBuilder(importPre).append(info.getFields().size() > 0 ? ".request." : ".").append(requestName).append(";").toString());

			//check has response class exists
			if (map.containsKey(responseClass)) {
				// Example: SC_Login becomes LoginResponse.
				responseClass = new StringBuilder(responseClass.replace("SC_", "")).append("Response").toString();
				//import response class
				checkImport(importBuilder, importContainer, responseClass, new StringBuilder(importPre).append(".response.").append(responseClass).append(";").toString());
			} else {
				//import response class
				responseClass = defaultResponseClass;
				// Without a scanned SC_ message the method takes the base Response class.
				checkImport(importBuilder, importContainer, responseClass, new StringBuilder(importPre).append(".").append(defaultResponseClass).append(";").toString());
			}
			
			methodBuilder.append("	").append("void ").append(methodName).append("(")
				.append(requestName).append(" request, ").append(responseClass).append(" response);");
			methodBuilder.append("\r\n");
		}
		
		builder.append(importBuilder.toString());
		builder.append("\r\n");
		builder.append("\r\n");
		builder.append("/**").append("\r\n");
		builder.append(" * This is a auto make java file, so do not modify me.").append("\r\n");
		builder.append(" * @author jdoe").append("\r\n");
		builder.append(" */").append("\r\n");
		builder.append("public interface ").append(name).append(" {");
		builder.append("\r\n");
		builder.append(methodBuilder.toString());
		builder.append("\r\n");
		builder.append("}");
		builder.append("\r\n");
		FileWriter writer = new FileWriter(java);
		writer.append(builder.toString());
		writer.flush();
		writer.close();
		return name;
	}
	
	/**
	 * The first import line registered for a class name wins and later calls add nothing; each
	 * line is preceded by a line break.
	 */
	private static void checkImport(StringBuilder importBuilder, Map<String, String> importContainer, String className, String importLine) {
		if (!importContainer.containsKey(className)) {
			importContainer.put(className, importLine);
			importBuilder.append("\r\n");
			importBuilder.append(importLine);
		}
	}
}
