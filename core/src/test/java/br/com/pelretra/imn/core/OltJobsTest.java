/*
 * Tests each OLT feature through the REST API and checks the result in the API's answers or in the
 * device's console output. Before each test, oltAt looks up the OLTs for the two main device
 * addresses or adds them. Tests that reset or delete a device add their own OLT on a spare address
 * and remove it at the end. addOlt polls the stored OLT until the synchronisation started by the
 * add has filled in its software version.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;

import org.junit.Test;

/**
 * The OLT jobs over HTTP, for both models, against the OLT stand-ins that stubs/start runs:
 * OLT8820G on 127.0.0.2 and Pelretra8820i on 127.0.0.3; the spare ones on 127.0.0.4 and 127.0.0.5
 * take the jobs that wipe a device.
 */
public class OltJobsTest extends OltApiTest {

	/**
	 * Each address answers Telnet on port 2323; the .5 device also answers SSH on 2222, as
	 * addsOltOverSsh uses.
	 */
	static final String G = "127.0.0.2";
	static final String I = "127.0.0.3";
	static final String SPARE_G = "127.0.0.4";
	static final String SPARE_I = "127.0.0.5";

	/**
	 * The id of the OLT stored for that stand-in, added over Telnet when there is none yet.
	 */
	static int oltAt(Api api, String name, String ip) throws Exception {
		// The ip filter may list more than one OLT, so only an exact match of the ip field counts.
		for (JsonNode olt : api.get("/api/olts?ip=" + ip)) {
			if (olt.get("ip").asText().equals(ip)) {
				return olt.get("id").asInt();
			}
		}
		return addOlt(api, name, ip, 2323, "TELNET").get("id").asInt();
	}

	/**
	 * Adds the OLT and waits for the synchronisation that adding it starts, which saves the OLT
	 * again when it ends.
	 */
	static JsonNode addOlt(Api api, String name, String ip, int port, String accessType) throws Exception {
		JsonNode olt = api.ok("POST", "/api/olts", oltJson(null, name, ip, port, accessType, "admin"));
		// Polls every 200 ms, up to 100 times (about 20 seconds), while the software version is
		// null. After that the OLT is returned even if the version never filled in.
		for (int i = 0; i < 100 && api.get("/api/olts/" + olt.get("id")).get("softwareVersion").isNull(); i++) {
			Thread.sleep(200);
		}
		// A further second lets the synchronisation finish before the test touches the OLT.
		Thread.sleep(1000);
		return olt;
	}

	private static String oltJson(Integer id, String name, String ip, int port, String accessType, String password) {
		// With a null id the JSON has no id field, which the POST uses to create an OLT; the PUT
		// passes the id of the OLT to edit. Example: oltJson(null, "A", SPARE_G, 2323, "TELNET",
		// "admin") begins with the name field.
		return "{" + (id != null ? "\"id\":" + id + "," : "") + "\"name\":\"" + name + "\",\"ip\":\"" + ip + "\",\"port\":"
				+ port + ",\"accessType\":\"" + accessType + "\",\"accessUser\":\"admin\",\"accessPassword\":\"" + password + "\"}";
	}

	@Test
	public void addsEditsAndListsOlts() throws Exception {
		assertEquals("OLT8820G", admin.get("/api/olts/" + oltG).get("model").asText());
		assertEquals("Pelretra8820i", admin.get("/api/olts/" + oltI).get("model").asText());

		JsonNode edited = admin.ok("PUT", "/api/olts", oltJson(oltI, "OLT-I2", I, 2323, "TELNET", "admin"));
		assertEquals("OLT-I2", edited.get("name").asText());
		assertTrue(admin.get("/api/olts").toString().contains("\"OLT-I2\""));
		assertEquals(1, admin.get("/api/olts?name=OLT-I2").size());

		int count = admin.get("/api/olts").size();
		// A wrong password on a reachable device and an address with no device are both refused,
		// and the unchanged count shows that neither left a stored OLT.
		assertFalse(admin.call("POST", "/api/olts", oltJson(null, "WRONG", SPARE_G, 2323, "TELNET", "wrong")).statusCode() == 200);
		assertFalse(admin.call("POST", "/api/olts", oltJson(null, "NOBODY", "127.0.0.9", 2323, "TELNET", "admin")).statusCode() == 200);
		assertEquals(count, admin.get("/api/olts").size());
	}

	@Test
	public void addsOltOverSsh() throws Exception {
		// The model is read from the device over SSH, and the file listing shows that the
		// connection works beyond the add.
		JsonNode olt = addOlt(admin, "OLT-SSH", SPARE_I, 2222, "SSH");
		assertEquals("Pelretra8820i", olt.get("model").asText());
		assertTrue(admin.get("/api/olts/oltfiles/" + olt.get("id")).get("files").toString().contains("firmware.bin"));
		admin.ok("DELETE", "/api/olts/" + olt.get("id"), null);
	}

	@Test
	public void setsDateTimeAndShowsDetails() throws Exception {
		// Each OLT gets a different date and time, so each one's details show its own.
		admin.ok("PUT", "/api/olts/" + oltG + "/setdatetime", "{\"date\":\"2025-03-04\",\"time\":\"10:20\"}");
		admin.ok("PUT", "/api/olts/" + oltI + "/setdatetime", "{\"date\":\"2025-03-05\",\"time\":\"11:30\"}");

		JsonNode g = admin.get("/api/olts/" + oltG + "/details");
		assertEquals("2025-03-04", g.get("date").asText());
		assertEquals("10:20", g.get("time").asText());
		// These are the values the OLT8820G device reports.
		assertEquals("MXK 2.5.1.225", g.get("softwareVersion").asText());
		assertEquals("45.0 °C", g.get("temperature").asText());
		assertFalse(g.get("coolerStatusC").asBoolean());

		JsonNode i = admin.get("/api/olts/" + oltI + "/details");
		assertEquals("2025-03-05", i.get("date").asText());
		assertEquals("2.62", i.get("softwareVersion").asText());
		assertEquals("45.5 °C", i.get("temperature").asText());
	}

	@Test
	public void restartsOlts() throws Exception {
		Thread.sleep(2000);
		// Two ids joined by a comma restart both OLTs in one call.
		admin.ok("PUT", "/api/olts/" + oltG + "," + oltI + "/restart", null);
		// The uptime starts again from zero.
		String cardStats = admin.console(oltG, "card stats");
		assertTrue(cardStats, cardStats.contains(" 0:00:00:0"));
	}

	@Test
	public void resetsOltAndRemovesIt() throws Exception {
		for (String ip : new String[] { SPARE_G, SPARE_I }) {
			int id = addOlt(admin, "SPARE", ip, 2323, "TELNET").get("id").asInt();
			admin.ok("PUT", "/api/olts/" + id + "/setdatetime", "{\"date\":\"2020-01-02\",\"time\":\"03:04\"}");

			// The reset also removes the OLT from the program, so the GET that follows answers
			// 404.
			admin.ok("PUT", "/api/olts/" + id + "/reset", null);
			assertEquals(404, admin.call("GET", "/api/olts/" + id, null).statusCode());

			// The device is back at its factory settings, its clock among them.
			Thread.sleep(1000);
			// Adding the device again reads its state afresh; its date is then this machine's
			// current date, not the one set before the reset.
			int again = addOlt(admin, "SPARE", ip, 2323, "TELNET").get("id").asInt();
			assertEquals(LocalDate.now().toString(), admin.get("/api/olts/" + again + "/details").get("date").asText());
			admin.ok("DELETE", "/api/olts/" + again, null);
		}
	}

	@Test
	public void deletesOltsAndReportsUnknownIds() throws Exception {
		int id = addOlt(admin, "TO-DELETE", SPARE_G, 2323, "TELNET").get("id").asInt();
		// One known id and one unknown id answer 207: the known OLT is deleted and the unknown id
		// is reported.
		assertEquals(207, admin.call("DELETE", "/api/olts/" + id + ",999999", null).statusCode());
		assertEquals(404, admin.call("GET", "/api/olts/" + id, null).statusCode());
	}

	@Test
	public void runsConsoleCommands() throws Exception {
		// The command is the raw body of the POST, and the answer's body is the console output;
		// the disconnect then ends the console session.
		String output = admin.call("POST", "/api/olts/console/" + oltI + "/sendcmd", "auto-service show").body();
		assertTrue(output, output.contains("Auto-service is"));
		admin.ok("POST", "/api/olts/console/" + oltI + "/disconnect", null);
	}

	@Test
	public void changesAutoConfigAndCpeMgrProfile() throws Exception {
		// The JSON carries the OLT id and both flags; the OLT's console confirms auto
		// provisioning, and so does the stored OLT.
		admin.ok("PUT", "/api/olts/autoConfig", "{\"id\":" + oltI + ",\"autoService\":true,\"automatedProvisioning\":true}");
		String console = admin.console(oltI, "onu show auto");
		assertTrue(console, console.contains("Auto provisioning enabled: True"));
		assertTrue(admin.get("/api/olts/" + oltI).get("automatedProvisioning").asBoolean());

		admin.ok("PUT", "/api/olts/autoConfig", "{\"id\":" + oltG + ",\"autoService\":false,\"automatedProvisioning\":false}");
		assertFalse(admin.get("/api/olts/" + oltG).get("automatedProvisioning").asBoolean());

		// An operator may only list OLTs.
		String operator = "ac" + System.nanoTime() % 100000000;
		// The new user in group 2 logs in with a client of its own, and its autoConfig change is
		// refused with 403.
		admin.ok("POST", "/api/users", "{\"username\":\"" + operator + "\",\"email\":\"" + operator + "@example.com\",\"groupId\":2,\"password\":\"secret1\"}");
		Api oper = new Api(port);
		assertEquals(200, oper.login(operator, "secret1"));
		assertEquals(403, oper.call("PUT", "/api/olts/autoConfig", "{\"id\":" + oltG + ",\"automatedProvisioning\":true}").statusCode());
		oper.call("POST", "/logout", null);

		// For the OLT8820G device, the CPE manager call answers an OLT whose gtpCpeMgrId is null.
		assertTrue(admin.ok("PUT", "/api/olts/gtpcpemgr", "{\"id\":" + oltG + "}").get("gtpCpeMgrId").isNull());
	}

	@Test
	public void listsFilesAndUpdatesFirmware() throws Exception {
		// Each model lists its own firmware file.
		assertTrue(admin.get("/api/olts/oltfiles/" + oltG).get("files").toString().contains("mx1u19x.bin"));
		assertTrue(admin.get("/api/olts/oltfiles/" + oltI).get("files").toString().contains("firmware.bin"));

		admin.ok("PUT", "/api/olts/fwupdate", "{\"oltId\":" + oltG + ",\"files\":[\"mx1u19x.bin\"]}");
		admin.ok("PUT", "/api/olts/fwupdate", "{\"oltId\":" + oltI + ",\"files\":[\"firmware.bin\"]}");
		// A file the OLT does not hold makes the update answer 412.
		assertEquals(412, admin.call("PUT", "/api/olts/fwupdate", "{\"oltId\":" + oltG + ",\"files\":[\"none.bin\"]}").statusCode());
	}

	@Test
	public void listsPorts() throws Exception {
		JsonNode ports = admin.get("/api/ports/" + oltG);
		// The OLT8820G device reports eight GPON ports.
		assertEquals(8, ports.get("gpon").size());
	}

	@Test
	public void showsLiveAlarms() throws Exception {
		JsonNode g = admin.get("/api/alarmshow/" + oltG).get("alarmShow8820G");
		// The OLT8820G alarms sit under alarmShow8820G; the Pelretra8820i alarms sit under
		// alarmShow8820i, which also carries a count.
		assertEquals("1-1-1-2/gpononu", g.get("listAlarms").get(0).get("resourceId").asText());
		assertEquals("critical", g.get("listAlarms").get(0).get("alarmSeverity").asText());

		JsonNode i = admin.get("/api/alarmshow/" + oltI).get("alarmShow8820i");
		assertEquals(2, i.get("alarmCount").asInt());
		assertEquals("dying gasp", i.get("listAlarms").get(1).get("alarmsAlarmType").asText());
	}
}
