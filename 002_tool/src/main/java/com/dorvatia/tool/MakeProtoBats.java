/*
 * Builds both batch files in turn, giving each its own positional argument, or a default, split on
 * colons.
 */
package com.dorvatia.tool;

public class MakeProtoBats extends Make {

	private Make[] makes = { new MakeProtoBat(), new MakeProtoJavaBat() };
	private String[] arg = { ":proto_src:", ":proto_src:../server_export.bat" };

	public static void main(String[] args) {
		new MakeProtoBats().output(args);
	}

	@Override
	public void output(String[] args) {
		// A negative limit keeps trailing empty fields, so ":proto_src:" becomes ["", "proto_src",
		// ""].
		for (int i = 0; i < makes.length; i++)
			makes[i].output((checkIndex(args, i) ? args[i] : arg[i]).split(":", -2));
	}

}
