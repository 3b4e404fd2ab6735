/*
 * Gives each test the program started on a random port and a client logged in as admin, which is
 * logged out after the test.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Tests that call the started program over HTTP as admin, logged in for each test.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ImnApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public abstract class ApiTest {

	@LocalServerPort
	protected int port;

	protected Api admin;

	@Before
	public void logIn() throws Exception {
		// A new client per test brings an empty cookie store, so each test has a session of its
		// own.
		admin = new Api(port);
		assertEquals(200, admin.login("admin", "admin"));
	}

	@After
	public void logOut() throws Exception {
		// Ends the admin session of this test, since the next test logs in with a new one.
		admin.call("POST", "/logout", null);
	}
}
