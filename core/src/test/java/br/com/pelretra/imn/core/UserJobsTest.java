/*
 * Starts the full application on a random port and tests login, users, groups, favourites and
 * system configuration over HTTP. Each test opens an admin session; every session made through
 * session is recorded and logged out after the test. Usernames carry a per-instance numeric suffix
 * so that runs against the same database do not collide.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Login, users, groups, favourites, system configuration and alarm history, over HTTP against the
 * started program and its PostgreSQL database.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ImnApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public class UserJobsTest {

	@LocalServerPort
	private int port;

	private Api admin;
	/**
	 * Every session opened by session() is logged out in logOut.
	 */
	private final List<Api> sessions = new ArrayList<>();
	/**
	 * nanoTime modulo 100000000 keeps at most eight digits; a value of 123456789012 gives
	 * "56789012", so names look like "op56789012".
	 */
	private final String suffix = Long.toString(System.nanoTime() % 100000000);

	@Before
	public void logIn() throws Exception {
		admin = session("admin", "admin");
	}

	@After
	public void logOut() throws Exception {
		// Sessions already logged out by a test are sent /logout again; the answers are not
		// checked.
		for (Api api : sessions) {
			api.call("POST", "/logout", null);
		}
	}

	/**
	 * Fails the test at once unless the login answers 200.
	 */
	private Api session(String username, String password) throws Exception {
		Api api = new Api(port);
		assertEquals(200, api.login(username, password));
		sessions.add(api);
		return api;
	}

	private JsonNode createUser(String name, int groupId, String password) throws Exception {
		return admin.ok("POST", "/api/users", "{\"username\":\"" + name + "\",\"email\":\"" + name
				+ "@example.com\",\"groupId\":" + groupId + ",\"password\":\"" + password + "\"}");
	}

	@Test
	public void logsInAndOut() throws Exception {
		assertEquals("admin", admin.get("/api/users/current").get("username").asText());
		assertTrue(admin.get("/api/users/current").get("permissions").toString().contains("systemBackupRestore"));

		// A fresh client with a wrong password gets 401.
		assertEquals(401, new Api(port).login("admin", "wrong"));

		admin.ok("POST", "/logout", null);
		assertEquals(401, admin.call("GET", "/api/users/current", null).statusCode());
	}

	@Test
	public void managesUsers() throws Exception {
		JsonNode oper = createUser("op" + suffix, 2, "secret1");
		JsonNode other = createUser("ad" + suffix, 1, "secret2");
		// The tests rely on group 2 being OPER.
		assertEquals("OPER", oper.get("groupName").asText());

		assertTrue(admin.get("/api/users").toString().contains("\"op" + suffix + "\""));
		assertEquals("ad" + suffix, admin.get("/api/users/" + other.get("id")).get("username").asText());

		// The update has no password; it renames the user and moves it to group 2, which the
		// answer reports as OPER.
		JsonNode updated = admin.ok("PUT", "/api/users", "{\"id\":" + other.get("id") + ",\"username\":\"ed" + suffix
				+ "\",\"email\":\"ed" + suffix + "@example.com\",\"groupId\":2}");
		assertEquals("OPER", updated.get("groupName").asText());

		// A three-character password gets 400; the next request uses a six-character one, so its
		// 409 can come only from the repeated username.
		assertEquals(400, admin.call("POST", "/api/users", "{\"username\":\"sh" + suffix + "\",\"email\":\"sh" + suffix
				+ "@example.com\",\"groupId\":1,\"password\":\"123\"}").statusCode());
		assertEquals(409, admin.call("POST", "/api/users", "{\"username\":\"op" + suffix + "\",\"email\":\"x" + suffix
				+ "@example.com\",\"groupId\":1,\"password\":\"123456\"}").statusCode());
		// An OPER session may not list users.
		assertEquals(403, session("op" + suffix, "secret1").call("GET", "/api/users", null).statusCode());

		admin.ok("DELETE", "/api/users/" + other.get("id"), null);
		assertEquals(404, admin.call("GET", "/api/users/" + other.get("id"), null).statusCode());
		// One known and one unknown id: the known one goes, the unknown one is reported (207).
		assertEquals(207, admin.call("DELETE", "/api/users/" + oper.get("id") + ",999999", null).statusCode());
		assertEquals(404, admin.call("GET", "/api/users/" + oper.get("id"), null).statusCode());
	}

	@Test
	public void listsGroups() throws Exception {
		String groups = admin.get("/api/groups").toString();
		assertTrue(groups.contains("\"ADMIN\"") && groups.contains("\"OPER\""));
	}

	@Test
	public void changesPassword() throws Exception {
		JsonNode user = createUser("pw" + suffix, 2, "secret1");
		Api api = session("pw" + suffix, "secret1");

		// A wrong current password is refused with 400, and the password stays unchanged.
		assertEquals(400, api.call("PUT", "/api/users/changepassword", "{\"id\":" + user.get("id")
				+ ",\"password\":\"wrong1\",\"newPassword\":\"newpass1\",\"confirmNewPassword\":\"newpass1\"}").statusCode());
		api.ok("PUT", "/api/users/changepassword", "{\"id\":" + user.get("id")
				+ ",\"password\":\"secret1\",\"newPassword\":\"newpass1\",\"confirmNewPassword\":\"newpass1\"}");

		// After the change the old password gets 401, while session() asserts that the new one
		// logs in.
		assertEquals(401, new Api(port).login("pw" + suffix, "secret1"));
		session("pw" + suffix, "newpass1");
	}

	@Test
	public void listsLoggedUsers() throws Exception {
		createUser("lg" + suffix, 2, "secret1");
		Api api = session("lg" + suffix, "secret1");
		assertTrue(admin.get("/api/users/loggedusers").toString().contains("\"lg" + suffix + "\""));

		api.ok("POST", "/logout", null);
		// The user's own logout drops it from the logged-in list.
		assertTrue(!admin.get("/api/users/loggedusers").toString().contains("\"lg" + suffix + "\""));
	}

	@Test
	public void keepsFavorites() throws Exception {
		int userId = createUser("fv" + suffix, 1, "secret1").get("id").asInt();
		// The test needs at least two favoritable entries and takes the first two ids.
		JsonNode favoritable = admin.get("/api/favorites/" + userId + "/favoritable");
		int first = favoritable.get(0).get("id").asInt();
		int second = favoritable.get(1).get("id").asInt();

		admin.ok("PUT", "/api/favorites/" + userId + "/" + first + "," + second, null);
		assertEquals(2, admin.get("/api/favorites/" + userId).size());
		admin.ok("DELETE", "/api/favorites/" + userId + "/" + first, null);
		assertEquals(second, admin.get("/api/favorites/" + userId).get(0).get("id").asInt());
		// A PUT without ids clears every favourite.
		admin.ok("PUT", "/api/favorites/" + userId, null);
		assertEquals(0, admin.get("/api/favorites/" + userId).size());
	}

	@Test
	public void changesSystemConfiguration() throws Exception {
		// %d takes userMaxSimultaneousAccess; the other settings stay fixed.
		String config = "{\"userMaxSimultaneousAccess\":%d,\"mailServerSmtp\":\"mail.example.com\",\"mailServerPort\":25,"
				+ "\"mailServerUseTls\":false,\"mailServerEmail\":\"imn@example.com\",\"mailServerPassword\":\"x\","
				+ "\"systemBackupConfig\":{\"path\":\"\",\"periodicActive\":false,\"periodicIntervalDay\":\"1\","
				+ "\"periodicIntervalTime\":\"00:00\"},\"tftpServerAddress\":\"127.0.0.1\",\"fromSig\":true,\"sincronizarAlarme\":true}";

		admin.ok("PUT", "/api/systemconfig", String.format(config, 40));
		JsonNode stored = admin.get("/api/systemconfig");
		assertEquals(40, stored.get("userMaxSimultaneousAccess").asInt());
		assertEquals("mail.example.com", stored.get("mailServerSmtp").asText());

		// A limit of 0 is refused with 400 and the stored 40 stays.
		assertEquals(400, admin.call("PUT", "/api/systemconfig", String.format(config, 0)).statusCode());
		assertEquals(40, admin.get("/api/systemconfig").get("userMaxSimultaneousAccess").asInt());
	}
}
