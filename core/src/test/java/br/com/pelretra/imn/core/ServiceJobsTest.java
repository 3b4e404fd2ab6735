/*
 * Tests that the REST API manages multicast lists, voice profiles, traffic profiles, packet rules
 * and bridges on both OLT models, oltG and oltI. Each management test loops over the two OLTs with
 * parallel arrays that hold each model's JSON body and console command. A test creates its object,
 * reads it back through the API, changes it, checks the change on the OLT's console, then deletes
 * it within the same pass, so nothing it made is left for the next pass or the next test.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/**
 * Bridges, traffic profiles, packet rules, multicast lists and voice profiles over HTTP, against the
 * OLT stand-ins (see OltJobsTest), whose lists a synchronisation has read.
 */
public class ServiceJobsTest extends OltApiTest {

	@Test
	public void listsMulticastListsAndVoiceProfiles() throws Exception {
		// The multicast lists come from the OLT's lists that the synchronisation read, so the
		// count follows that OLT's answer.
		assertEquals(2, admin.get("/api/mcls?oltId=" + oltG).size());

		// The profile lists are checked only through their text, so these assertions do not depend
		// on the JSON shape inside profilesIndexServidor or profilesIndexMedia.
		assertTrue(admin.get("/api/profiles/" + oltG + "/sip").get("profilesIndexServidor").toString().contains("sipserver2"));
		JsonNode profiles = admin.get("/api/profiles/" + oltI + "/sip");
		assertTrue(profiles.get("profilesIndexServidor").toString().contains("sipB"));
		assertTrue(profiles.get("profilesIndexMedia").toString().contains("mediaA"));

		JsonNode ipVoip = admin.get("/api/profiles/" + oltG + "/ipvoip");
		assertEquals("ipcom1", ipVoip.get(0).get("profileName").asText());
		assertEquals("10.0.0.1", ipVoip.get(0).get("gateway").asText());
	}

	@Test
	public void managesTrafficProfiles() throws Exception {
		// Format templates: %d fills dbaMaxUsBw and %s appends further fields, such as an id for
		// the PUT or a wrong id for the refused POST.
		String[] bodies = { "{\"oltId\":" + oltG + ",\"gtpId\":7,\"name\":\"GOLD-G\",\"guaranteedUpstreamBw\":512,\"trafficClass\":\"UBR\","
				+ "\"compensated\":false,\"shared\":false,\"dbaEnabled\":true,\"dbaFixedUsUbrBw\":128,\"dbaFixedUsCbrBw\":0,"
				+ "\"dbaAssuredUsBw\":256,\"dbaMaxUsBw\":%d,\"dbaExtraUsBwType\":\"BESTEFFORT\"%s}",
				"{\"oltId\":" + oltI + ",\"gtpId\":7,\"name\":\"GOLD-I\",\"dbaFixedUsUbrBw\":256,\"dbaFixedUsCbrBw\":0,\"dbaAssuredUsBw\":0,"
						+ "\"dbaMaxUsBw\":%d,\"dbaExtraUsBwType\":\"BESTEFFORT\"%s}" };
		String[] reads = { "get gpon-traffic-profile 7", "gpon-traffic-profile show" };
		int[] olts = { oltG, oltI };
		for (int i = 0; i < olts.length; i++) {
			// A creation that names an id must answer 400.
			assertEquals(400, admin.call("POST", "/api/gtps", String.format(bodies[i], 2048, ",\"id\":99999")).statusCode());
			// The replace turns each "2048" into null; in both bodies only dbaMaxUsBw holds 2048,
			// so just that field is sent as null.
			assertEquals(400, admin.call("POST", "/api/gtps", String.format(bodies[i], 2048, "").replace("2048", "null")).statusCode());
			int id = admin.ok("POST", "/api/gtps", String.format(bodies[i], 2048, "")).get("id").asInt();
			// The comma after 7 makes the match exact, so a gtpId such as 70 would not pass.
			assertTrue(admin.get("/api/gtps?oltId=" + olts[i]).toString().contains("\"gtpId\":7,"));
			assertEquals(2048, admin.get("/api/gtps/" + id).get("dbaMaxUsBw").asInt());

			admin.ok("PUT", "/api/gtps", String.format(bodies[i], 4096, ",\"id\":" + id));
			assertEquals(4096, admin.get("/api/gtps/" + id).get("dbaMaxUsBw").asInt());
			// The console shows field values in braces, so "{4096}" proves the PUT reached the OLT
			// and not only the database.
			assertTrue(admin.console(olts[i], reads[i]).contains("{4096}"));

			admin.ok("DELETE", "/api/gtps/" + id, null);
			assertEquals(404, admin.call("GET", "/api/gtps/" + id, null).statusCode());
			// After the delete the value must be gone from the OLT's console too, not only from
			// the API.
			assertFalse(admin.console(olts[i], reads[i]).contains("{4096}"));
		}
	}

	@Test
	public void managesPacketRules() throws Exception {
		assertTrue(admin.get("/api/packetrules/" + oltG + "/types").toString().contains("bridgestormdetect"));
		assertTrue(admin.get("/api/packetrules/" + oltG + "/groups").toString().contains("\"groupIdEquipment\":50"));

		// The first %s is the first value and the second appends the id for the PUT; both rules
		// use group 20, member 1, which the console lists as "20/1".
		String[] rules = { "{\"oltId\":" + oltG + ",\"name\":\"DSCP-G\",\"groupIdEquipment\":20,\"member\":1,\"type\":\"dscptocos\","
				+ "\"values\":[{\"index\":1,\"name\":\"DSCP To CoS\",\"value\":\"%s\"}]%s}",
				"{\"oltId\":" + oltI + ",\"name\":\"RATE-I\",\"groupIdEquipment\":20,\"member\":1,\"type\":\"ratelimitdiscard\","
						+ "\"values\":[{\"index\":1,\"name\":\"Rate\",\"value\":\"%s\"},{\"index\":2,\"name\":\"Peak Rate\",\"value\":\"1000\"},"
						+ "{\"index\":3,\"name\":\"Committed Burst Size\",\"value\":\"64\"},{\"index\":4,\"name\":\"Extended Burst Size\",\"value\":\"64\"},"
						+ "{\"index\":5,\"name\":\"Color Aware\",\"value\":\"0\"}]%s}" };
		int[] olts = { oltG, oltI };
		for (int i = 0; i < olts.length; i++) {
			int id = admin.ok("POST", "/api/packetrules", String.format(rules[i], "5", "")).get("id").asInt();
			assertTrue(admin.get("/api/packetrules?oltId=" + olts[i]).toString().contains("\"id\":" + id + ","));
			assertEquals("5", admin.get("/api/packetrules/" + id).get("values").get(0).get("value").asText());

			JsonNode updated = admin.ok("PUT", "/api/packetrules", String.format(rules[i], "6", ",\"id\":" + id));
			// The rule is read back by the id the PUT answered with, so the test holds whether or
			// not the update keeps the old id.
			assertEquals("6", admin.get("/api/packetrules/" + updated.get("id")).get("values").get(0).get("value").asText());
			assertTrue(admin.console(olts[i], "rule show").contains("20/1"));

			admin.ok("DELETE", "/api/packetrules/" + updated.get("id"), null);
			assertEquals(404, admin.call("GET", "/api/packetrules/" + updated.get("id"), null).statusCode());
			assertFalse(admin.console(olts[i], "rule show").contains("20/1"));
		}
	}

	@Test
	public void managesBridges() throws Exception {
		// %1$d reuses the port number, so port 1 gives dialNumber "5551001" and username "line1".
		String fxs = "{\"fxsPortNumber\":%d,\"adminState\":\"UP\",\"dialNumber\":\"555100%1$d\",\"username\":\"line%1$d\",\"password\":\"pw\",\"rxGain\":2,\"txGain\":-3}";
		String[] voices = { "\"fxs\":[" + String.format(fxs, 1) + "," + String.format(fxs, 2) + "],\"featuresProfile\":{\"profileName\":\"ipcom2\","
				+ "\"modo\":\"DHCP\"},\"serverProfile\":{\"profileName\":\"sipserver1\"},\"mediaProfile\":{\"profileName\":\"media1\"},"
				+ "\"zhoneFeatures\":{\"profileName\":\"feat1\"}",
				"\"fxs\":[" + String.format(fxs, 1) + "],\"featuresProfile\":{\"profileName\":\"ipcomA\",\"modo\":\"DHCP\"},"
						+ "\"serverProfile\":{\"profileName\":\"sipA\"},\"mediaProfile\":{\"profileName\":\"mediaA\"}" };
		// On the Pelretra8820i the data bridge is also made on the ONU itself, through the OLT.
		String[] extras = { "\"maxUnicast\":4", "\"rgMode\":\"RG_BRIDGED\"" };
		// These console bridges use VLAN 300, which none of the bridges the test makes through the
		// API uses, so the polling loop below can find them by that VLAN alone.
		String[] consoles = { "bridge add 1-1-2-1/gpononu gem 603 downlink vlan 300 tagged", "bridge add gpon 2 onu 1 gem 603 downlink vlan 300 tagged" };
		int[] olts = { oltG, oltI };
		for (int i = 0; i < olts.length; i++) {
			int onuId = 0;
			// The last ONU on port 2, slot 1 wins; onuId stays 0 if none is listed.
			for (JsonNode onu : admin.get("/api/onus/authorizedvm?oltId=" + olts[i])) {
				onuId = onu.get("gponPort").asInt() == 2 && onu.get("gponSlot").asInt() == 1 ? onu.get("id").asInt() : onuId;
			}
			// The first %s takes an optional "id":n, for the PUT; the second %s takes the
			// service's own fields.
			String bridge = "{%s\"oltId\":" + olts[i] + ",\"portNumber\":2,\"portType\":\"GPON\",\"onuId\":" + onuId
					+ ",\"type\":\"DOWNLINK\",\"vlanMode\":\"TAGGED\",%s}";
			// The string ends at "vlan":, so the caller appends the number, as in data + 100.
			String data = "\"name\":\"DATA\",\"serviceType\":\"DATA\",\"gem\":601,\"lanPorts\":[1]," + extras[i] + ",\"vlan\":";
			// Creating a bridge answers with an array; the test takes the id of its first element.
			int dataId = admin.ok("POST", "/api/bridges", String.format(bridge, "", data + 100)).get(0).get("id").asInt();
			int voiceId = admin.ok("POST", "/api/bridges", String.format(bridge, "", "\"name\":\"VOICE\",\"serviceType\":\"VOICE\",\"gem\":602,"
					+ "\"vlan\":200,\"cpeVoipProfile\":{\"index\":1,\"profileName\":\"DHCP\",\"gateway\":\"0.0.0.0\"}," + voices[i])).get(0).get("id").asInt();
			assertTrue(admin.get("/api/bridges?oltId=" + olts[i] + "&onuId=" + onuId).toString().contains("\"name\":\"VOICE\""));
			assertEquals(dataId, admin.get("/api/bridges/pages?currentPage=0&oltId=" + olts[i] + "&bridgeName=DATA&vlan=100").get("content").get(0).get("id").asInt());
			assertEquals("line1", admin.get("/api/bridges/" + voiceId).get("fxs").get(0).get("username").asText());

			// A change makes the bridge again, under a new id.
			dataId = admin.ok("PUT", "/api/bridges", String.format(bridge, "\"id\":" + dataId + ",", data + 110)).get(0).get("id").asInt();
			assertTrue(admin.console(olts[i], "bridge show").contains(" 110"));
			// The refusal is read from the answer's JSON, which must carry status 409; the HTTP
			// status code is not checked.
			assertTrue(admin.call("POST", "/api/bridges", String.format(bridge, "", data + 120)).body().contains("\"status\":409"));

			// The next synchronisation stores a bridge made on the console, beside the voice bridge.
			admin.console(olts[i], consoles[i]);
			// A voice line whose features profile the OLT reports as 0 does not stop the synchronisation.
			if (i == 0) {
				admin.console(olts[i], "cpe voip modify 1/2/1/2 voip-features-profile none");
			}
			// Up to 60 rounds, each asking for a synchronisation and waiting 500 ms, so about 30
			// seconds before the assertion fails; the loop stops once a stored bridge has VLAN
			// 300.
			int consoleId = 0;
			for (int wait = 0; wait < 60 && consoleId == 0; wait++) {
				admin.ok("PUT", "/api/syncreport/" + olts[i], null);
				Thread.sleep(500);
				for (JsonNode stored : admin.get("/api/bridges?oltId=" + olts[i])) {
					consoleId = stored.get("vlan").asInt() == 300 ? stored.get("id").asInt() : consoleId;
				}
			}
			assertTrue("the console's bridge is stored", consoleId > 0);
			// The synchronisation reads each voice line's gains back into their own fields.
			assertEquals(2, admin.get("/api/bridges/" + voiceId).get("fxs").get(0).get("rxGain").asInt());
			// One DELETE takes the three ids joined by commas.
			admin.ok("DELETE", "/api/bridges/" + dataId + "," + voiceId + "," + consoleId, null);
			assertFalse(admin.get("/api/bridges?oltId=" + olts[i]).toString().contains("\"name\":\"VOICE\""));
			assertFalse(admin.console(olts[i], "bridge show").contains(" 110"));
		}
	}
}
