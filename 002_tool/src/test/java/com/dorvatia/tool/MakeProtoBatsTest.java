/*
 * Runs both batch makers on a copy of the sample protos and checks the command lines they write.
 * The sample is read from the sibling 001_tool module, so the tests must run from this module's
 * directory.
 */
package com.dorvatia.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeProtoBatsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File protos() throws Exception {
		File dir = folder.newFolder("proto_src");
		// The path is resolved against the working directory, and each file is copied flat into
		// proto_src.
		for (File file : new File("../001_tool/src/test/resources/proto_src").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		return dir;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void protoBatRunsProtogenOverEachProto() throws Exception {
		File dir = protos();
		// An empty args[0] takes the default executable path; args[1] is the proto directory,
		// where output.bat is written.
		MakeProtoBat.main(new String[]{"", dir.getPath()});
		String bat = read(new File(dir, "output.bat"));
		assertTrue(bat.startsWith("set addr=%cd%\r\n%addr%\\..\\tool\\ProtoGen\\protogen.exe -i:"));
		assertTrue(bat.contains(" -i:%addr%\\login.proto"));
		assertTrue(bat.contains(" -i:%addr%\\role.proto"));
		assertTrue(bat.contains(" -i:%addr%\\MessageId.proto"));
		assertTrue(bat.endsWith(" -o:%addr%\\GMPROTO.cs -ns:com.mokakGM.protobuf"));
	}

	@Test
	public void protoBatsWritesBothFilesWithDefaultsForEmptyEntries() throws Exception {
		File dir = protos();
		// The trailing "../server_export.bat" is taken relative to proto_src, so the second batch
		// file lands in the temporary root.
		MakeProtoBats.main(new String[]{":" + dir.getPath() + ":", ":" + dir.getPath() + ":../server_export.bat"});
		assertTrue(read(new File(dir, "output.bat")).contains("%addr%\\..\\tool\\ProtoGen\\protogen.exe"));
		String bat = read(new File(folder.getRoot(), "server_export.bat"));
		assertTrue(bat.startsWith("set addr=%cd%\r\n%addr%\\tool\\protoc\\protoc.exe --proto_path=%addr%\\proto_src --java_out=%addr%\\"));
		// The expected java_out is the path from the temporary root to ServerIO/src, resolved from
		// the working directory and written with backslashes.
		String out = new File("../../ServerIO/src").getCanonicalPath();
		assertEquals(folder.getRoot().getCanonicalFile().toPath().relativize(new File(out).toPath()).toString().replace(File.separatorChar, '\\'),
				bat.split("--java_out=%addr%\\\\")[1].split(" ")[0]);
		assertTrue(bat.contains(" %addr%\\proto_src\\role.proto"));
	}
}
