/*
 * Drives OLT backups, restores and file loads over HTTP for the two OLTs in the network namespace,
 * then checks what arrived in the program's data directory and what each OLT's console reports.
 * The OLT ids are looked up before each test and used in G, then I, order.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * OLT backups, restores and file loads over TFTP, against the OLT stand-ins that stubs/start runs
 * in the network namespace of stubs/netns (OLT8820G on 10.77.0.2, Pelretra8820i on 10.77.0.3),
 * which fetch files from and send files to the program's TFTP server on 10.77.0.1.
 */
public class TftpJobsTest extends ApiTest {

	/**
	 * The program's data directory; backups arrive under olt_backup, and files written straight
	 * here can later be named to the restore and load endpoints.
	 */
	private static final String DATA = "/usr/bin/imn/data";


	private int[] olts;

	@Before
	public void findOlts() throws Exception {
		// Both ids are looked up by name and address before each test.
		olts = new int[] { OltJobsTest.oltAt(admin, "OLT-G-NS", "10.77.0.2"), OltJobsTest.oltAt(admin, "OLT-I-NS", "10.77.0.3") };
	}

	@Test
	public void backsUpAndRestoresOlts() throws Exception {
		// One request backs up both OLTs.
		admin.ok("POST", "/api/olts/" + olts[0] + "," + olts[1] + "/backup", null);
		for (int oltId : olts) {
			JsonNode backups = admin.get("/api/olts/" + oltId + "/backup");
			// The last listed backup is taken as the one just made; its file must exist and hold
			// the word "configuration".
			JsonNode backup = backups.get(backups.size() - 1);
			File file = new File(DATA + "/olt_backup/" + backup.get("fileName").asText());
			assertTrue(file + " arrived", file.isFile());
			assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("configuration"));

			admin.ok("PUT", "/api/olts/" + oltId + "/restore/" + backup.get("id"), null);
			// The console's restore status must name the file sent.
			assertTrue(admin.console(oltId, "show restore").contains(backup.get("fileName").asText()));
		}

		for (int oltId : olts) {
			// Each file name carries the OLT id, so one OLT's restore cannot match another's file.
			assertEquals(200, admin.upload("PUT", "/api/olts/" + oltId + "/restoreFile", "file", "uploaded" + oltId + ".cfg", "! uploaded").statusCode());
			assertTrue(admin.console(oltId, "show restore").contains("uploaded" + oltId + ".cfg"));

			// The file is written straight into the data directory, then restored by name alone.
			Files.write(new File(DATA + "/kept" + oltId + ".cfg").toPath(), "! kept".getBytes(StandardCharsets.UTF_8));
			admin.ok("PUT", "/api/olts/" + oltId + "/kept" + oltId + ".cfg/restoreFileName", null);
			assertTrue(admin.console(oltId, "show restore").contains("kept" + oltId + ".cfg"));
		}
	}

	@Test
	public void loadsFilesOntoOlts() throws Exception {
		for (int oltId : olts) {
			// Two files go up in one multipart upload.
			assertEquals(200, admin.upload("PUT", "/api/olts/" + oltId + "/loadfiles", "file", "one" + oltId + ".bin", "first",
					"two" + oltId + ".bin", "second").statusCode());
			Files.write(new File(DATA + "/three" + oltId + ".bin").toPath(), "third".getBytes(StandardCharsets.UTF_8));
			admin.ok("PUT", "/api/olts/" + oltId + "/three" + oltId + ".bin/loadTftpfileName", null);

			String files = admin.get("/api/olts/oltfiles/" + oltId).get("files").toString();
			assertTrue(files, files.contains("one" + oltId + ".bin") && files.contains("two" + oltId + ".bin") && files.contains("three" + oltId + ".bin"));

			// A file name that climbs out of the directory with ".." is refused with 400.
			assertEquals(400, admin.upload("PUT", "/api/olts/" + oltId + "/loadfiles", "file", "../outside.bin", "x").statusCode());
		}
	}
}
