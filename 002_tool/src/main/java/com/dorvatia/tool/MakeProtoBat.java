/*
 * Writes a Windows batch file that runs a proto generator over every .proto file in a directory
 * into one C# file; positional arguments give the generator path, the directory and the batch
 * name.
 */
package com.dorvatia.tool;

import java.io.File;
import java.io.FileFilter;

public class MakeProtoBat extends Make {

	public static void main(String[] args) {
		new MakeProtoBat().output(args);
	}

	@Override
	public void output(String[] args) {
		File dir = new File(checkIndex(args, 1) ? args[1] : ".");
		String cmd = createCmd(dir, args);
		File bat = createFile(dir, checkIndex(args, 2) ? args[2] : "output.bat");
		output(bat, cmd);
	}

	private static String createCmd(File dir, String[] args) {
		StringBuilder builder = new StringBuilder();
		// At run time %addr% holds the batch's working directory, so the generator and the inputs
		// are resolved from there.
		builder.append("set addr=%cd%\r\n%addr%").append(
				checkIndex(args, 0) ? args[0] : "\\..\\tool\\ProtoGen\\protogen.exe");
		for (File file : dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".proto");
			}
		}))
			builder.append(" -i:%addr%\\").append(file.getName());
		builder.append(" -o:%addr%\\GMPROTO.cs -ns:com.mokakGM.protobuf");
		return builder.toString();
	}
}
