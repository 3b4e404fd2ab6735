package br.com.pelretra.imn.core;

import org.junit.Before;

/**
 * Tests over HTTP that use the two main OLT stand-ins, OLT8820G on 127.0.0.2 and Pelretra8820i on
 * 127.0.0.3 (see OltJobsTest), stored as OLTs before each test.
 */
public abstract class OltApiTest extends ApiTest {

	protected int oltG;
	protected int oltI;

	@Before
	public void findOlts() throws Exception {
		// Looked up again before every test, and added when missing, so the ids follow whatever
		// the database holds.
		oltG = OltJobsTest.oltAt(admin, "OLT-G", OltJobsTest.G);
		oltI = OltJobsTest.oltAt(admin, "OLT-I", OltJobsTest.I);
	}
}
