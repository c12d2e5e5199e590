/*
 * Parses proto files line by line into one shared registry of MessageInfo entries, plus per-file
 * lists of message names and imports. scan sends files whose names contain MessageId to
 * readMessageId, which registers each MICS_ id as a processed message. Every other proto file goes
 * to read, which records messages, their annotations and fields. The makers later read these maps
 * through getInstance, so scan has to run before any maker's output. Nothing is ever cleared, so a
 * second scan adds to the earlier results.
 */
package com.dorvatia.tool.java;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is a message scaner who process proto file.
 */
public class MessageScaner {

	private Map<String, MessageInfo> map = new HashMap<String, MessageInfo>();
	
	/**
	 * Keyed by proto file name with extension, e.g. "user.proto"; each list holds message names in
	 * the order found.
	 */
	private Map<String, List<String>> protos = new HashMap<String, List<String>>();
	
	private Map<String, List<String>> imports = new HashMap<String, List<String>>();
	
	/**
	 * The holder class creates the instance when getInstance first touches it.
	 */
	private static class Instance {
		private static MessageScaner instance = new MessageScaner();
	}
	
	public static MessageScaner getInstance() {
		return Instance.instance;
	}
	
	private MessageScaner() {
	}
	
	public void scan(File dir) throws Exception {
		// Only the name suffix "proto" is checked and listFiles order is unspecified; if dir is
		// not a directory listFiles returns null and the loop throws NullPointerException.
		for (File file : dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().endsWith("proto");
			}
		})) {
			if (file.getName().contains("MessageId")) {
				readMessageId(file);
			} else {
				read(file);	
			}
		}
	}
	
	/**
	 * An id already in the map is left as is, so when read saw the message first its flags stand;
	 * when this file comes first, read later overwrites them.
	 */
	private void readMessageId(File proto) throws Exception {
		LineNumberReader reader = new LineNumberReader(new FileReader(proto));
		try {
			String line;
			String protoName = null;
			MessageInfo info;
			while ((line = reader.readLine()) != null) {
				if (line.contains("@proto")) {
					// Takes the piece after the first '=' untrimmed; it binds only the next MICS_
					// line, since protoName is cleared after every id line.
					protoName = line.contains("=") ? new StringBuilder(line.split("=")[1]).append(".proto").toString() : null;
					continue;
				}
				
				if (line.contains("MICS_")) {
					// Needs " = " with spaces; e.g. "  MICS_Login = 101;" gives CS_Login.
					String messageName = line.replace("MI", "").split(" = ")[0].trim();
					
					info = map.get(messageName);
					if (info == null) {
						info = new MessageInfo();
						info.setName(messageName);
						info.setProcess(true);
						map.put(messageName, info);
						if (protoName != null) {
							info.setProto(protoName.split("\\.")[0]);
							if (!protos.containsKey(protoName)) {
								protos.put(protoName, new LinkedList<String>());
							}
							protos.get(protoName).add(messageName);
						}
					}
					
					protoName = null;
				}
			}
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Annotations apply to the next message line and are then reset; field lines count until a
	 * line starting with } closes the message.
	 */
	private void read(File proto) throws Exception {
		LineNumberReader reader = new LineNumberReader(new FileReader(proto));
		String protoName = proto.getName();
		try {
			String line;
			MessageInfo info = null;
			boolean isSend = false;
			boolean isProcess = false;
			String returnMessage = null;
			while ((line = reader.readLine()) != null) {
				if (line.contains("@process")) {
					isProcess = true;
					// Not cleared after use, but read only when isProcess is true, which needs a
					// fresh @process that rewrote it.
					returnMessage = line.contains("=") ? line.split("=")[1] : null;
					continue;
				}
				
				if (line.contains("@send")) {
					isSend = true;
					continue;
				}
				
				if (line.startsWith("import ")) {
					if (!imports.containsKey(protoName)) {
						imports.put(protoName, new LinkedList<String>());
					}
					// Example: import "common.proto"; is stored as common under this file's name.
					imports.get(protoName).add(line
							.split(";")[0]
							.replace("import ", "")
							.replace("\"", "")
							.replace(".proto", ""));
					continue;
				}
				
				if (line.startsWith("message")) {
					// Second space-separated token, e.g. "message CS_Login {" gives CS_Login.
					String messageName = line.split(" ")[1];
					info = map.get(messageName);
					if (info == null) {
						info = new MessageInfo();
						info.setName(messageName);
						map.put(messageName, info);
					}
					
					// Overwrites flags and proto even on an entry readMessageId created, so for a
					// message declared here this file's annotations decide isProcess.
					info.setSend(isSend);
					info.setProcess(isProcess);
					info.setProto(protoName.split("\\.")[0]);
					info.setReturnMessage(isProcess ? returnMessage : null);
					isSend = false;
					isProcess = false;
					
					if (!protos.containsKey(protoName)) {
						protos.put(protoName, new LinkedList<String>());
					}
					// An id bound with @proto may already have listed this message.
					if (!protos.get(protoName).contains(messageName)) {
						protos.get(protoName).add(messageName);
					}
					continue;
				}
				
				// Only lines inside a message count; blank, comment and opening-brace lines are
				// skipped.
				if (info != null && line.trim().length() > 0 && !line.trim().startsWith("//") && !line.trim().startsWith("{")) {
					if (line.trim().startsWith("}")) {
						info = null;
						continue;
					}
					// Example: "required string name = 1;" gives infos "required", "string",
					// "name", passed to the constructor in reverse order; a field without a label
					// gives an empty modifier.
					String[] infos = line.split("=")[0].trim().split("\\s+");
					ProtoMessageField field = new ProtoMessageField(infos[infos.length - 1], infos[infos.length - 2], infos.length > 2 ? infos[0] : "");
					if (line.contains("//")) {
						field.setAnnotate(line.split("//")[1].trim());
					}
					info.addField(field);
				}
			}
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Read-only views backed by the live maps, so later scans show through.
	 */
	public Map<String, MessageInfo> getAll() {
		return Collections.unmodifiableMap(map);
	}
	
	public Map<String, List<String>> getProtos() {
		return Collections.unmodifiableMap(protos);
	}
	
	public Map<String, List<String>> getImports() {
		return Collections.unmodifiableMap(imports);
	}
}
