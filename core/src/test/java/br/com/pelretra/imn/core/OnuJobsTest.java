/*
 * Runs the ONU endpoints over HTTP against both OLT models and checks each outcome through the API
 * and, where the device state matters, through the OLT's own console. Every test finds its ONUs
 * with onu, which looks them up by GPON port and slot in the OLT's authorized list, so the tests
 * depend on the starting ONU layout and not on stored ids. Several tests change that shared state:
 * authorizesAndDeletesOnu adds slot 3 and removes it again, editsOnuAndCredentials renames slot 2,
 * and the Wi-Fi tests change and reset the 2/1 ONU. The OLT ids in olts are read from the base
 * class before each test.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;

/**
 * The ONU jobs over HTTP, for both models, against the OLT stand-ins (see OltJobsTest). Each
 * stand-in starts with ONUs on GPON 1 slots 1 and 2 and GPON 2 slot 1 (a 142NG, the one model with
 * Wi-Fi settings), all reachable through the CPE manager, and ABCD0009 waiting on GPON 1.
 */
public class OnuJobsTest extends OltApiTest {


	/**
	 * The two OLT ids, G model first; tests use the index to pair an OLT with its own console
	 * syntax and with per-OLT results.
	 */
	private int[] olts;

	/**
	 * Rebuilt before each test from oltG and oltI, which the base class holds.
	 */
	@Before
	public void listOlts() {
		olts = new int[] { oltG, oltI };
	}

	/**
	 * Scans the OLT's authorized list and returns the first ONU on that port and slot; throws
	 * instead of returning null, so a missing ONU fails with the port, slot and OLT in the
	 * message.
	 */
	private JsonNode onu(int oltId, int gponPort, int slot) throws Exception {
		for (JsonNode onu : admin.get("/api/onus/authorizedvm?oltId=" + oltId)) {
			if (onu.get("gponPort").asInt() == gponPort && onu.get("gponSlot").asInt() == slot) {
				return onu;
			}
		}
		throw new AssertionError("no ONU " + gponPort + "/" + slot + " on OLT " + oltId);
	}

	@Test
	public void listsAuthorizedOnus() throws Exception {
		for (int oltId : olts) {
			JsonNode onu = onu(oltId, 1, 1);
			assertEquals("ABCD0001", onu.get("serialNumber").asText());
			assertEquals("Up", onu.get("statusGpon").asText());
			assertEquals("ABCD0001", admin.get("/api/onus/" + onu.get("id")).get("serialNumber").asText());
			assertTrue(admin.get("/api/onus?oltId=" + oltId + "&serialNumber=ABCD0002").toString().contains("ABCD0002"));
		}
		// Three starting ONUs on each of the two OLTs give six, so this is a lower bound; other
		// OLTs may add more.
		assertTrue(admin.get("/api/onus").get("totalElements").asInt() >= 6);
	}

	@Test
	public void authorizesAndDeletesOnu() throws Exception {
		// The new ids are kept by OLT index so that both can be deleted in a single request after
		// the loop.
		int[] authorized = new int[olts.length];
		for (int i = 0; i < olts.length; i++) {
			int oltId = olts[i];
			JsonNode waiting = null;
			// The loop keeps the last match; waiting stays null when ABCD0009 is not pending on
			// this OLT, and the next assert reports that.
			for (JsonNode onu : admin.get("/api/onus/unauthorized")) {
				if (onu.get("oltId").asInt() == oltId && onu.get("serialNumber").asText().equals("ABCD0009")) {
					waiting = onu;
				}
			}
			assertTrue("ABCD0009 waits on OLT " + oltId, waiting != null);
			int gponPortId = waiting.get("gponPortId").asInt();
			// Slots 1 and 2 of GPON 1 are taken, so slot 3 must be offered; contains("3") is only
			// a substring test on the JSON text.
			assertTrue(admin.get("/api/onus/" + gponPortId + "/availablegponslots").toString().contains("3"));
			assertTrue(admin.get("/api/onus/meprofilelist").toString().contains("\"121AC\""));

			authorized[i] = admin.ok("POST", "/api/onus", "{\"gponPortId\":" + gponPortId + ",\"oltId\":" + oltId
					+ ",\"gponPort\":1,\"serialNumber\":\"ABCD0009\",\"sernoId\":" + waiting.get("sernoId") + ",\"model\":\"121AC\","
					+ "\"name\":\"NEW ONU\",\"gponSlot\":3,\"vendor\":\"ITBS\",\"description\":\"new\",\"portInterface\":\"1-1-1-0\"}")
					.get("id").asInt();
			assertEquals("ABCD0009", onu(oltId, 1, 3).get("serialNumber").asText());
		}
		// The unauthorized list is cached for ten seconds.
		Thread.sleep(10500);
		// Only after the cache has expired can the missing ABCD0009 show that both authorizations
		// took it out of the pending list.
		assertFalse(admin.get("/api/onus/unauthorized").toString().contains("ABCD0009"));

		// Ids joined by a comma delete both ONUs in one call; each then answers 404.
		admin.ok("DELETE", "/api/onus/" + authorized[0] + "," + authorized[1], null);
		for (int i = 0; i < olts.length; i++) {
			assertEquals(404, admin.call("GET", "/api/onus/" + authorized[i], null).statusCode());
		}
		// The same port 1 slot 3 is addressed in each model's syntax: "1-1-1-3" on the G model,
		// "gpon 1 onu 3" on the other.
		assertTrue(admin.console(olts[0], "onu showall 1-1-1-3").contains("No onu found"));
		assertTrue(admin.console(olts[1], "onu status gpon 1 onu 3").contains("onu entry not found"));
	}

	@Test
	public void editsOnuAndCredentials() throws Exception {
		for (int oltId : olts) {
			int id = onu(oltId, 1, 2).get("id").asInt();
			// The body carries only id, name and description; the fresh GET confirms the
			// description was stored and not just echoed.
			JsonNode edited = admin.ok("PUT", "/api/onus", "{\"id\":" + id + ",\"name\":\"RENAMED\",\"description\":\"second floor\"}");
			assertEquals("RENAMED", edited.get("name").asText());
			assertEquals("second floor", admin.get("/api/onus/" + id).get("description").asText());

			// Credentials go through their own endpoint; only the user name is read back.
			admin.ok("PUT", "/api/onus/credentials", "{\"id\":" + id + ",\"accessUser\":\"support\",\"accessPassword\":\"pw123\"}");
			assertEquals("support", admin.get("/api/onus/" + id).get("accessUser").asText());
		}
	}

	@Test
	public void restartsAndResetsOnus() throws Exception {
		// Both slot-1 ONUs are restarted in one comma-separated request; only a successful answer
		// is checked.
		admin.ok("PUT", "/api/onus/" + onu(olts[0], 1, 1).get("id") + "," + onu(olts[1], 1, 1).get("id") + "/restart", null);

		for (int oltId : olts) {
			int id = onu(oltId, 2, 1).get("id").asInt();
			// Reads the current Wi-Fi document, swaps only the SSID name in its text and sends it
			// all back, so every other setting stays as read.
			String wifi = admin.get("/api/onuconfig/" + id + "/wifi").toString().replace("Net1-ABCD0003", "Changed");
			admin.ok("PUT", "/api/onuconfig/wifi", wifi);
			assertEquals("Changed", admin.get("/api/onuconfig/" + id + "/wifi").get("ssids").get(0).get("name").asText());

			// A reset brings the first SSID back to its starting name, Net1-ABCD0003.
			admin.ok("PUT", "/api/onus/" + id + "/reset", null);
			assertEquals("Net1-ABCD0003", admin.get("/api/onuconfig/" + id + "/wifi").get("ssids").get(0).get("name").asText());
		}
	}

	@Test
	public void updatesOnuFirmware() throws Exception {
		int g = onu(olts[0], 1, 1).get("id").asInt();
		int i = onu(olts[1], 1, 1).get("id").asInt();
		// One request with both ids must list files from both OLTs, one file per model.
		JsonNode files = admin.get("/api/onus/oltfiles/" + g + "," + i);
		assertTrue(files.toString().contains("mx1u19x.bin") && files.toString().contains("firmware.bin"));

		// Each body names a single file, so each model gets its own request.
		admin.ok("PUT", "/api/onus/fwupdate", "{\"file\":\"mx1u19x.bin\",\"onuIds\":[" + g + "]}");
		admin.ok("PUT", "/api/onus/fwupdate", "{\"file\":\"firmware.bin\",\"onuIds\":[" + i + "]}");
		assertEquals("Updating Version", admin.get("/api/onus/" + g).get("softwareVersion").asText());
		assertTrue(admin.console(olts[0], "onu image 1/1/1 show").contains("Download status: Complete"));
		assertTrue(admin.console(olts[1], "onu image gpon 1 onu 1 show").contains("Download status: Complete"));

		// An empty file name is refused with 400.
		assertEquals(400, admin.call("PUT", "/api/onus/fwupdate", "{\"file\":\"\",\"onuIds\":[" + g + "]}").statusCode());
	}

	@Test
	public void readsVoipStatusAndChangesWifi() throws Exception {
		for (int oltId : olts) {
			int id = onu(oltId, 2, 1).get("id").asInt();
			JsonNode lines = admin.get("/api/onus/" + id + "/statusVoip");
			assertEquals("Enabled", lines.get(0).get("administrationState").asText());
			assertEquals("Registered", lines.get(0).get("registrationStatus").asText());
			assertEquals("Disabled", lines.get(1).get("administrationState").asText());

			admin.ok("PUT", "/api/onuconfig/wifi", "{\"onuId\":" + id + ",\"bandwidth\":40,\"channel\":\"11\",\"sideband\":\"UPPER\","
					+ "\"power\":80,\"ssids\":[{\"ssid\":2,\"enable\":true,\"name\":\"Guest\",\"securityAuth\":\"OPEN\","
					+ "\"securityEncrypt\":\"TKIP_AES\",\"password\":\"guestpw1\"}]}");
			JsonNode wifi = admin.get("/api/onuconfig/" + id + "/wifi");
			assertEquals("11", wifi.get("channel").asText());
			assertEquals("UPPER", wifi.get("sideband").asText());
			assertEquals(80, wifi.get("power").asInt());
			JsonNode guest = wifi.get("ssids").get(1);
			assertTrue(guest.get("enable").asBoolean());
			assertEquals("Guest", guest.get("name").asText());
			assertEquals("OPEN", guest.get("securityAuth").asText());
			assertEquals("TKIP_AES", guest.get("securityEncrypt").asText());

			// Each ONU visit ends the ONU session and leaves the OLT's usable.
			assertTrue(admin.console(oltId, "card stats").contains("card stats"));
		}
	}

	@Test
	public void managesCpeManagers() throws Exception {
		for (int oltId : olts) {
			int id = onu(oltId, 2, 1).get("id").asInt();
			assertEquals("UP", admin.get("/api/onus/" + id + "/cpemgr").get("status").asText());

			admin.ok("DELETE", "/api/onus/cpemgr?oltId=" + oltId, null);
			// Polls the console up to 50 times, 200 ms apart (about 10 seconds), and the assert
			// below checks once more.
			for (int wait = 0; wait < 50 && admin.console(oltId, "cpe-mgr show").contains("[UP]"); wait++) {
				Thread.sleep(200);
			}
			assertFalse(admin.console(oltId, "cpe-mgr show").contains("[UP]"));

			// Asking for the ONU's CPE manager makes it again.
			JsonNode cpeMgr = admin.get("/api/onus/" + id + "/cpemgr");
			// firstCreate shows this request made the manager again, and its localIp must then
			// appear on the console.
			assertTrue(cpeMgr.get("firstCreate").asBoolean());
			assertTrue(admin.console(oltId, "cpe-mgr show").contains(cpeMgr.get("localIp").asText()));
		}
	}
}
