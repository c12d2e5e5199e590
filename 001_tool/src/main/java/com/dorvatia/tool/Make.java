/*
 * Base for the generators: a subclass's output(args) writes its files, and the protected helpers
 * build file handles, write one whole string to a file, and change the case of a name's first
 * letter. checkIndex lets a subclass fall back to a default when an argument is absent, null or
 * empty.
 */
package com.dorvatia.tool;

import java.io.File;
import java.io.FileWriter;

/**
 * Base class of every maker: output(args) writes the maker's files.
 */
public abstract class Make {

	public abstract void output(String[] args);

	/**
	 * True only when args holds a non-empty entry at index.
	 */
	public static boolean checkIndex(String[] args, int index) {
		return args != null && args.length > index && args[index] != null && args[index].length() > 0;
	}

	protected File createFile(File dir, String name) {
		return new File(dir, name);
	}

	protected void output(File file, String text) {
		try {
			// FileWriter replaces any existing content. An exception is printed and not rethrown,
			// so callers get no signal of a failed write.
			FileWriter writer = new FileWriter(file);
			writer.append(text);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String firstUpper(String name) {
		// Example: "role" gives "Role". Null and "" come back unchanged.
		return name == null || name.length() == 0 ? name : new StringBuilder(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString();
	}

	protected String firstLower(String name) {
		return name == null || name.length() == 0 ? name : new StringBuilder(name.substring(0, 1).toLowerCase()).append(name.substring(1)).toString();
	}
}
