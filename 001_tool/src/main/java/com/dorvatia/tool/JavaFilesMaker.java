package com.dorvatia.tool;

import com.dorvatia.tool.java.MessageHandleMaker;
import com.dorvatia.tool.java.MessageScaner;
import com.dorvatia.tool.java.ProcessorsMaker;
import com.dorvatia.tool.java.RequestMaker;
import com.dorvatia.tool.java.ResponsesMaker;

import java.io.File;

/**
 * This is a tool to make java files which defined in proto file.
 */
public class JavaFilesMaker extends Make {

	private static final String PATH = "com/dorvatia/server/io/proto";
	
	public static void main(String[] args) {
		// With no arguments, args[0] is the source root written to, args[1] is the proto directory
		// scanned, and the third entry is empty.
		new JavaFilesMaker().output(args == null || args.length == 0 ? new String[]{"../../ServerIO/src", "proto_src", ""} : args);
	}
	
	public JavaFilesMaker() {
	}
	@Override
	public void output(String[] args) {
        File dir = new File(checkIndex(args, 1) ? args[1] : ".");
		try {
			// Every maker below reads this shared scan result, so the scan must run first; if it
			// fails, nothing is written.
			MessageScaner.getInstance().scan(dir);
		} catch(Exception e){
			e.printStackTrace();
			return;
		}
		//write request file
		new RequestMaker(PATH).output(args);
		//write response file
		new ResponsesMaker(PATH).output(args);
		//write processor file
		new ProcessorsMaker(PATH).output(args);
		//write default message handle file
		new MessageHandleMaker(PATH).output(args);
	}

}
