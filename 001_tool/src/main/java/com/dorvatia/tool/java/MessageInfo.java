/*
 * Holds what MessageScaner learns about one proto message: its name, the @send and @process flags,
 * its proto, an optional return message and its fields keyed by field name. Collections are handed
 * out as read-only views.
 */
package com.dorvatia.tool.java;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageInfo {

	private String name;
	
	private boolean isSend;
	
	private boolean isProcess;
	
	private String proto;
	
	private String returnMessage;
	
	/**
	 * A field whose name is already present replaces the earlier one.
	 */
	private Map<String, ProtoMessageField> fields = new HashMap<String, ProtoMessageField>();
	
	private List<String> imports = new LinkedList<String>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void addField(ProtoMessageField field) {
		fields.put(field.name, field);
	}
	public Map<String, ProtoMessageField> getFields() {
		return Collections.unmodifiableMap(fields);
	}
	public boolean isSend() {
		return isSend;
	}
	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}
	public String getProto() {
		return proto;
	}
	public void setProto(String proto) {
		this.proto = proto;
	}
	public boolean isProcess() {
		return isProcess;
	}
	public void setProcess(boolean isProcess) {
		this.isProcess = isProcess;
	}
	public void addImport(String im) {
		imports.add(im);
	}
	public List<String> getImports() {
		return Collections.unmodifiableList(imports);
	}
	public String getReturnMessage() {
		return returnMessage;
	}
	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}
}
