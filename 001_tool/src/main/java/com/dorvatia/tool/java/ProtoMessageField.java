package com.dorvatia.tool.java;

/**
 * One field line of a proto message, e.g. "required string name = 1; // comment".
 */
public class ProtoMessageField {

	final String name;

	private final String type;

	private final String modifier;

	private String annotate;

	public ProtoMessageField(String name, String type, String modifier) {
		this.name = name;
		this.type = type;
		this.modifier = modifier;
	}

	public void setAnnotate(String annotate) {
		this.annotate = annotate;
	}
}
