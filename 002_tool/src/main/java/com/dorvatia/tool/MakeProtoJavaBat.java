package com.dorvatia.tool;

import java.io.File;
import java.io.FileFilter;

/**
 * Writes a batch file that runs protoc over every .proto of a dir, with the Java output going to
 * JavaFilesMaker's default source root.
 */
public class MakeProtoJavaBat extends Make {

	@Override
	public void output(String[] args) {
		// args[1] is the directory scanned for .proto files; args[2] is the batch file, relative to it.
		File dir = new File(checkIndex(args, 1) ? args[1] : ".");
		File bat = createFile(dir, checkIndex(args, 2) ? args[2] : "server_export.bat");
		File home = bat.getAbsoluteFile().getParentFile();
		String protoDir = relative(home, dir);
		StringBuilder builder = new StringBuilder();
		builder.append("set addr=%cd%\r\n%addr%").append(
				checkIndex(args, 0) ? args[0] : "\\tool\\protoc\\protoc.exe");
		builder.append(" --proto_path=%addr%").append(protoDir);
		builder.append(" --java_out=%addr%").append(relative(home, new File("../../ServerIO/src")));
		for (File file : dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".proto");
			}
		}))
			builder.append(" %addr%").append(protoDir).append("\\").append(file.getName());
		output(bat, builder.toString());
	}

	/**
	 * The path of file from dir, Windows style with a leading "\", e.g. "\..\..\ServerIO\src".
	 */
	private static String relative(File dir, File file) {
		String path = dir.toPath().normalize().relativize(file.getAbsoluteFile().toPath().normalize()).toString();
		return path.length() == 0 ? "" : "\\" + path.replace(File.separatorChar, '\\');
	}
}
