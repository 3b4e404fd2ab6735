package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Synchronisation, alarms, CPU and memory history and the scheduled tasks, over HTTP against the
 * OLT stand-ins (see OltJobsTest).
 */
public class SyncJobsTest extends OltApiTest {

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		await(what, 30, condition);
	}

	private static void await(String what, int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 2 && !condition.call(); i++) {
			Thread.sleep(500);
		}
		assertTrue(what, condition.call());
	}

	/**
	 * Asks for a synchronisation. SchedulerState keeps the runs in State's static list, and end
	 * removes the first entry equal to its OLT's, so syncs that overlap can lose one OLT's run; the
	 * callers ask again until the change shows.
	 */
	private boolean synced(int oltId) throws Exception {
		admin.ok("PUT", "/api/syncreport/" + oltId, null);
		return true;
	}

	private static int alarmId(JsonNode alarms, int oltId, String type) {
		int id = 0;
		for (JsonNode alarm : alarms) {
			id = alarm.get("oltId").asInt() == oltId && alarm.get("alarmType").asText().startsWith(type) ? alarm.get("id").asInt() : id;
		}
		return id;
	}

	private boolean hasOnuInSlot3(int oltId) throws Exception {
		return admin.get("/api/onus/authorizedvm?oltId=" + oltId).toString().contains("\"gponSlot\":3,");
	}

	@Test
	public void syncsOnusChangedOnTheOlt() throws Exception {
		String[][] consoles = { { "onu set 1/1/3 meprof pelretra-121ac vendorid ZNTS serno fsan ABCD0009" },
				{ "onu set gpon 1 onu 3 serial-number ITBSABCD0009 meprof pelretra-121ac" } };
		String[][] deletes = { { "onu delete 1-1-1-3", "yes", "no", "yes" }, { "onu delete gpon 1 onu 3", "yes", "no", "yes" } };
		int[] olts = { oltG, oltI };
		for (int i = 0; i < olts.length; i++) {
			int oltId = olts[i];
			for (String command : consoles[i]) {
				admin.console(oltId, command);
			}
			await("the ONU authorized on the console is stored", () -> synced(oltId) && hasOnuInSlot3(oltId));

			for (String command : deletes[i]) {
				admin.call("POST", "/api/olts/console/" + oltId + "/sendcmd", command);
			}
			admin.ok("POST", "/api/olts/console/" + oltId + "/disconnect", null);
			await("the ONU deleted on the console is gone", () -> synced(oltId) && !hasOnuInSlot3(oltId));

			JsonNode removed = null;
			for (JsonNode report : admin.get("/api/syncreport/" + oltId).get("onuReports")) {
				if ("ABCD0009".equals(report.get("serialNumber").asText())) {
					removed = report;
				}
			}
			assertTrue("the report lists the removed ONU", removed != null);
			admin.ok("DELETE", "/api/syncreport/" + removed.get("id"), null);
			assertFalse(admin.get("/api/syncreport/" + oltId).toString().contains("\"id\":" + removed.get("id") + ","));
		}
	}

	@Test
	public void readsAndClearsAlarms() throws Exception {
		admin.ok("PUT", "/api/syncreport/" + oltG, null);
		await("the OLTs' alarms are read", () -> admin.get("/api/alarms").get("active").size() >= 4);
		String active = admin.get("/api/alarms").get("active").toString();
		assertTrue(active.contains("\"dying gasp\"") && active.contains("\"CRITICAL\""));
		assertTrue(active, active.contains("\"loss-acquisition-with-sn"));
		// The next reading keeps the row of an alarm the OLT8820G still reports; the Pelretra8820i's
		// alarms always get new rows, which shows that reading.
		JsonNode first = admin.get("/api/alarms").get("active");
		admin.ok("PUT", "/api/syncreport/" + oltG, null);
		await("the next reading is stored", () -> alarmId(admin.get("/api/alarms").get("active"), oltI, "los") > alarmId(first, oltI, "los"));
		assertEquals(alarmId(first, oltG, "linkdown"), alarmId(admin.get("/api/alarms").get("active"), oltG, "linkdown"));
		assertTrue(admin.get("/api/alarms/filters/types").toString().contains("dying gasp"));
		assertTrue(admin.get("/api/alarms/filters/interfaces").toString().contains("eth3"));

		admin.ok("PUT", "/api/alarms/clearalarmhistory", null);
		assertEquals(0, admin.get("/api/alarms").get("active").size());
		assertEquals(0, admin.get("/api/alarmshow/" + oltI).get("alarmShow8820i").get("historyCount").asInt());
	}

	@Test
	public void keepsAlarmSettings() throws Exception {
		String ports = "\"onuRogueGpon\":{\"port1\":\"SHUTDOWN\",\"port2\":\"NONE\",\"port3\":\"ALARM\",\"port4\":\"ALARM\",\"port5\":\"ALARM\","
				+ "\"port6\":\"ALARM\",\"port7\":\"ALARM\",\"port8\":\"ALARM\"},\"portLinkDownSeverityGE1\":{\"port1\":\"MAJOR\",\"port2\":\"MAJOR\","
				+ "\"port3\":\"CRITICAL\",\"port4\":\"MAJOR\",\"port5\":\"MAJOR\",\"port6\":\"MAJOR\",\"port7\":\"MAJOR\",\"port8\":\"MAJOR\"},"
				+ "\"portLinkDownSeverityGE10\":{\"port1\":\"MINOR\",\"port2\":\"MINOR\"}";
		for (int oltId : new int[] { oltG, oltI }) {
			admin.ok("PUT", "/api/alarms/updateoltalarmconfig", "{\"oltId\":" + oltId + ",\"severity\":[\"CRITICAL\",\"MAJOR\"],"
					+ "\"maxTemperature\":60,\"minTemperature\":-5," + ports + "}");
			JsonNode config = admin.get("/api/alarms/" + oltId);
			assertEquals("[\"CRITICAL\",\"MAJOR\"]", config.get("severity").toString());
			assertEquals(60, config.get("maxTemperature").asInt());
			assertEquals(-5, config.get("minTemperature").asInt());
			assertEquals("MINOR", config.get("portLinkDownSeverityGE10").get("port2").asText());
			assertEquals("MAJOR", config.get("portLinkDownSeverityGE1").get("port2").asText());

			int onuId = admin.get("/api/onus/authorizedvm?oltId=" + oltId).get(0).get("id").asInt();
			admin.ok("PUT", "/api/alarms/updateonualarmconfig", "{\"oltId\":" + oltId + ",\"onuId\":" + onuId
					+ ",\"linkDown\":\"CRITICAL\",\"maxPower\":-9,\"minPower\":-27}");
			JsonNode onu = admin.get("/api/alarms/" + oltId + "/" + onuId);
			assertEquals("CRITICAL", onu.get("linkDown").asText());
			assertEquals(-27, onu.get("minPower").asInt());
		}
		assertEquals("SHUTDOWN", admin.get("/api/alarms/" + oltG).get("onuRogueGpon").get("port1").asText());
	}

	@Test
	public void notifiesRecentAlarms() throws Exception {
		admin.ok("PUT", "/api/syncreport/" + oltG, null);
		await("the OLTs' alarms are read", () -> admin.get("/api/alarms").get("active").size() > 0);
		// The alarms come at once; the code's pauses only keep the answer open afterwards.
		long start = System.currentTimeMillis();
		String event = admin.firstLine("/api/notification/alarms", "\"severity\":\"CRITICAL\"");
		assertTrue(event, event.startsWith("data:") && System.currentTimeMillis() - start < 30000);
	}

	@Test
	public void keepsCpuAndMemoryHistory() throws Exception {
		await("the poll's reading is kept", () -> admin.get("/api/history/" + oltI).size() > 0);
		JsonNode reading = admin.get("/api/history/" + oltI).get(0);
		assertEquals(10.0, reading.get("cpu").asDouble(), 0.01);
		assertEquals(45.0, reading.get("memory").asDouble(), 0.01);
	}

	@Test
	public void marksOltOfflineAndOnlineByItself() throws Exception {
		// A fresh OLT: one left at that address by an earlier test may have lost its ports.
		for (JsonNode olt : admin.get("/api/olts?ip=" + OltJobsTest.SPARE_G)) {
			if (olt.get("ip").asText().equals(OltJobsTest.SPARE_G)) {
				admin.ok("DELETE", "/api/olts/" + olt.get("id"), null);
			}
		}
		int spare = OltJobsTest.addOlt(admin, "SPARE-KEEPALIVE", OltJobsTest.SPARE_G, 2323, "TELNET").get("id").asInt();
		// Its alarms are read, and stay stored with the reading that found them.
		await("the OLT's alarms are read", () -> synced(spare) && (admin.get("/api/alarms?oltId=" + spare).toString()
				+ admin.get("/api/alarms/pages?oltId=" + spare)).contains("linkdown"));
		try {
			Runtime.getRuntime().exec(new String[] { "pkill", "-f", "OltStandIn --model G --host " + OltJobsTest.SPARE_G + " " }).waitFor();
			// Each pooled connection fails once before the pool gives up on the OLT.
			await("the stopped OLT is offline", 120, () -> !admin.get("/api/olts/" + spare).get("onLine").asBoolean());
			int wifiOnu = 0;
			for (JsonNode onu : admin.get("/api/onus/authorizedvm?oltId=" + spare)) {
				assertEquals("Down", onu.get("statusGpon").asText());
				wifiOnu = onu.get("gponPort").asInt() == 2 ? onu.get("id").asInt() : wifiOnu;
			}
			// An ONU setting read through the stopped OLT is refused as that OLT's device error.
			HttpResponse<String> wifi = admin.call("GET", "/api/onuconfig/" + wifiOnu + "/wifi", null);
			assertTrue(wifi.body(), wifi.statusCode() == 412 && wifi.body().contains("\"equipmentName\":\"SPARE-KEEPALIVE\""));
			// Its alarms, read when it was added, now belong to an earlier reading: the pages list them.
			admin.ok("PUT", "/api/syncreport/" + oltG, null);
			await("the stopped OLT's alarms are paged", () -> admin.get("/api/alarms/pages?oltId=" + spare).toString().contains("linkdown"));
		} finally {
			new ProcessBuilder("bash", "../stubs/start", OltJobsTest.SPARE_G).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		}
		await("the OLT is online again", 150, () -> admin.get("/api/olts/" + spare).get("onLine").asBoolean());
		admin.ok("DELETE", "/api/olts/" + spare, null);
	}
}
