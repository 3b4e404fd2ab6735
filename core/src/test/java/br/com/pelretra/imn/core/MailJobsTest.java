/*
 * Creates a user, points the system's mail settings at the local SMTP server and asks for password
 * recovery in English and Portuguese from a client with no session. Each mail is found in the
 * maildir by recipient and subject, and the bold password in its HTML must log the user in. An
 * unknown address answers 404, and a port where no server answers gives 417 while the last
 * password keeps working.
 */
package br.com.pelretra.imn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

/**
 * Password recovery by e-mail, over HTTP, against the SMTP server that .ci/run starts on
 * 127.0.0.1:2525 (Debian's aiosmtpd), which stores each mail it receives in the maildir MAILDIR.
 */
public class MailJobsTest extends ApiTest {

	static final String MAILDIR = "/tmp/imn-mail/new";


	/**
	 * Up to eight digits from the nanosecond clock keep the username and e-mail apart from those
	 * of earlier runs against the same database.
	 */
	private final String suffix = Long.toString(System.nanoTime() % 100000000);

	private void useSmtpPort(int smtpPort) throws Exception {
		// The whole configuration is read and sent back with only the mail fields changed, so the
		// other settings keep their values.
		ObjectNode config = (ObjectNode) admin.get("/api/systemconfig");
		config.put("mailServerSmtp", "127.0.0.1");
		config.put("mailServerPort", smtpPort);
		config.put("mailServerUseTls", true);
		config.put("mailServerEmail", "imn@example.com");
		admin.ok("PUT", "/api/systemconfig", config.toString());
	}

	private int recover(String email, String language) throws Exception {
		// A new client that is not logged in, since recovery is open to anyone.
		return new Api(port).call("POST", "/api/users/recoverpassword", "{\"email\":\"" + email + "\",\"language\":\"" + language + "\"}").statusCode();
	}

	/**
	 * The HTML of the mail to that address with that subject.
	 */
	private String mailTo(String email, String subject) throws Exception {
		// Every stored mail is parsed, and the first whose first recipient and subject match is
		// used.
		for (File file : new File(MAILDIR).listFiles()) {
			try (InputStream in = new FileInputStream(file)) {
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), in);
				if (message.getAllRecipients() != null && email.equals(message.getAllRecipients()[0].toString()) && subject.equals(message.getSubject())) {
					// The HTML is taken as the first part of the multipart body.
					BodyPart html = ((MimeMultipart) message.getContent()).getBodyPart(0);
					return html.getContent().toString();
				}
			}
		}
		throw new AssertionError("no mail \"" + subject + "\" reached " + email);
	}

	private static String password(String html) {
		// The new password is the text of the first bold element in the HTML.
		Matcher matcher = Pattern.compile("<b>(.+?)</b>").matcher(html);
		assertTrue(html, matcher.find());
		return matcher.group(1);
	}

	@Test
	public void recoversPasswordByMail() throws Exception {
		String username = "rc" + suffix;
		String email = username + "@example.com";
		admin.ok("POST", "/api/users", "{\"username\":\"" + username + "\",\"email\":\"" + email + "\",\"groupId\":2,\"password\":\"secret1\"}");
		useSmtpPort(2525);

		assertEquals(200, recover(email, "en"));
		String english = mailTo(email, "[SoG] Password Restore");
		assertTrue(english, english.contains("Hello " + username));
		// The mailed password works at once for a login of its own.
		assertEquals(200, new Api(port).login(username, password(english)));

		assertEquals(200, recover(email, "pt"));
		String portuguese = mailTo(email, "[SoG] Restauração de Senha");
		assertTrue(portuguese, portuguese.contains("Olá " + username));
		String newPassword = password(portuguese);
		// The second recovery replaced the password sent by the first.
		assertEquals(200, new Api(port).login(username, newPassword));

		assertEquals(404, recover("nobody" + suffix + "@example.com", "en"));

		// No mail server answers there: the request fails and the password stays.
		useSmtpPort(2526);
		assertEquals(417, recover(email, "en"));
		assertEquals(200, new Api(port).login(username, newPassword));
	}
}
