/*
 * Starts the built jar as a separate process on a fixed port, writing its output to a log, and
 * waits until an admin login succeeds before any test runs. The tests then drive backup, restore
 * and reset over HTTP, and read or change the configuration table directly through JDBC where the
 * HTTP form cannot. Tests run in name order, so backsUpPeriodically runs before
 * backsUpRestoresAndResetsTheDatabase, whose reset drops the database last. The process is
 * destroyed after the class.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * System backup, restore and reset, against the program started from its jar as the README starts
 * it: the reset restarts the program, and a restore logs everybody out. Runs after the other
 * tests, in the integration-test phase.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemBackupIT {

	/**
	 * Used both to start the program and by every new Api session.
	 */
	private static final int PORT = 18080;
	/**
	 * Backups are written to and listed from this directory; it is emptied at start so name
	 * matches come from this run only.
	 */
	private static final String BACKUP_PATH = "/tmp/imn-backup";

	/**
	 * Held so that stop can destroy it after every test has run.
	 */
	private static Process program;

	@BeforeClass
	public static void start() throws Exception {
		new File(BACKUP_PATH).mkdirs();
		// Clears the files left from earlier runs; listFiles only returns the directory's
		// top-level entries.
		for (File file : new File(BACKUP_PATH).listFiles()) {
			file.delete();
		}
		// --add-opens opens java.lang to unnamed modules in the started JVM; redirectErrorStream
		// merges its error output into the same log.
		program = new ProcessBuilder("java", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-jar",
				"target/imn-core-1.0.0-SNAPSHOT.jar", "--server.port=" + PORT).redirectErrorStream(true)
				.redirectOutput(new File("target/system-backup-it.log")).start();
		await("the program answers", 120, () -> loggedIn() != null);
	}

	@AfterClass
	public static void stop() {
		program.destroy();
	}

	/**
	 * Returns null rather than throwing when the program is down or the login is not 200, so await
	 * can poll it while the program starts or restarts.
	 */
	private static Api loggedIn() {
		try {
			Api admin = new Api(PORT);
			return admin.login("admin", "admin") == 200 ? admin : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks up to `seconds` times, one second apart, then once more in the assert so that a
	 * timeout fails with its description.
	 */
	private static void await(String what, int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds && !condition.call(); i++) {
			Thread.sleep(1000);
		}
		assertTrue(what, condition.call());
	}

	/**
	 * Writes the whole configuration back with only the backup path and the access limit changed;
	 * the backup requests below depend on that path.
	 */
	private static JsonNode backupPathConfig(Api admin) throws Exception {
		ObjectNode config = (ObjectNode) admin.get("/api/systemconfig");
		((ObjectNode) config.get("systemBackupConfig")).put("path", BACKUP_PATH);
		config.put("userMaxSimultaneousAccess", 40);
		admin.ok("PUT", "/api/systemconfig", config.toString());
		return config;
	}

	private static JsonNode backups(Api admin) throws Exception {
		return admin.get("/api/systembackups?path=" + BACKUP_PATH).get("files");
	}

	@Test
	public void backsUpRestoresAndResetsTheDatabase() throws Exception {
		Api admin = loggedIn();
		backupPathConfig(admin);

		admin.ok("POST", "/api/systembackups", "{\"path\":\"" + BACKUP_PATH + "\"}");
		String backup = null;
		// Keeps the last file whose name contains "on_demand".
		for (JsonNode file : backups(admin)) {
			if (file.asText().contains("on_demand")) {
				backup = file.asText();
			}
		}
		assertTrue("the backup is listed", backup != null && backup.endsWith(".zip"));
		// Asking for a path other than the configured one gets 409, for both writing and listing.
		assertEquals(409, admin.call("POST", "/api/systembackups", "{\"path\":\"/tmp\"}").statusCode());
		assertEquals(409, admin.call("GET", "/api/systembackups?path=/tmp", null).statusCode());

		// A user made after the backup is gone once it is restored, and everybody is logged out.
		admin.ok("POST", "/api/users", "{\"username\":\"late\",\"email\":\"late@example.com\",\"groupId\":2,\"password\":\"secret1\"}");
		admin.ok("POST", "/api/systembackups/restore", "{\"file\":\"" + backup + "\"}");
		// The restore ends every session, so the old client gets 401 and a new login is needed.
		assertEquals(401, admin.call("GET", "/api/users/current", null).statusCode());
		admin = loggedIn();
		assertFalse(admin.get("/api/users").toString().contains("\"late\""));
		// The restore took a safety backup first.
		assertTrue(backups(admin).toString().contains("backup_restore"));

		// The reset drops the database; the program comes back by itself on a fresh one.
		admin.ok("POST", "/api/users", "{\"username\":\"gone\",\"email\":\"gone@example.com\",\"groupId\":2,\"password\":\"secret1\"}");
		// The answer is not checked; the three-second pause lets the program go down before
		// polling, so the poll does not log in to the old process.
		admin.call("POST", "/api/systembackups/restoreApp", "{}");
		Thread.sleep(3000);
		await("the program is back", 180, () -> loggedIn() != null);
		admin = loggedIn();
		assertFalse(admin.get("/api/users").toString().contains("\"gone\""));
		// The fresh database holds no OLTs.
		assertEquals(0, admin.get("/api/olts").size());
	}

	@Test
	public void backsUpPeriodically() throws Exception {
		Api admin = loggedIn();
		backupPathConfig(admin);
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://localhost:5432/imn", "intelbras", "<db-password>")) {
			// A one-minute interval, which the configuration form cannot express.
			update(db, "UPDATE imn.system_configuration SET system_backup_interval = ?, "
					+ "system_backup_periodic_active = ?, last_system_backup_ok = ?", "0 * * * * ?", true, false);
			try {
				// 150 seconds spans more than two one-minute slots.
				await("a periodic backup is written", 150, () -> backups(admin).toString().contains("periodic"));
				await("the backup is noted as done", 30, () -> {
					try (ResultSet ok = db.createStatement().executeQuery("SELECT last_system_backup_ok FROM imn.system_configuration")) {
						return ok.next() && ok.getBoolean(1);
					}
				});
			} finally {
				// Runs even when the waits fail, bringing back the daily midnight schedule and
				// turning periodic backups off.
				update(db, "UPDATE imn.system_configuration SET system_backup_interval = ?, system_backup_periodic_active = ?",
						"0 0 0 1/1 * ?", false);
			}
		}
	}

	/**
	 * Binds values in order to 1-based placeholders; Booleans use setBoolean and every other value
	 * is cast to String, so only those two types may be passed.
	 */
	private static void update(Connection db, String sql, Object... values) throws Exception {
		try (PreparedStatement update = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] instanceof Boolean) {
					update.setBoolean(i + 1, (Boolean) values[i]);
				} else {
					update.setString(i + 1, (String) values[i]);
				}
			}
			update.executeUpdate();
		}
	}
}
