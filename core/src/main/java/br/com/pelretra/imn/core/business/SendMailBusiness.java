/*
 * Resets a user's password to a freshly generated one and emails it as an HTML message with an
 * inline logo image. sendResetPasswordEmail stores the new password first, then builds the message
 * through buildMessage, which draws on getEmailText, getEmailSubject and setupSession. If building
 * or sending fails with a MessagingException or IllegalArgumentException, it writes back the
 * previous hash. The two HTML templates are read once, when the class loads, into static fields
 * shared by every instance. SMTP settings are read again from SystemConfigurationBusiness on each
 * send.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.exception.SendMailException;
import br.com.pelretra.imn.core.util.ContentIdGenerator;
import br.com.pelretra.imn.core.util.PasswordGenerator;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.User;

import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.PreencodedMimeBodyPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class SendMailBusiness {

	private static final String CHARSET = "UTF-8";
	private static final String HTML_TYPE = "html";
	private static final String CONTENT_ID_FORMAT = "<%s>";
	private static final String ENCODE_BASE64 = "base64";
	private static final String MULTIPART_RELATED = "related";
	private static final String TRUE_TEXT = "true";

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Sent as the inline image part, whose Content-ID the HTML body receives as template argument
	 * 0.
	 */
	private static final String ENCODED_BASE64_LOGO = "R0lGODlhmwAyAOfUAGp9hmt+hmt+h2x/h2x/iG2AiG6AiW6BiW+Bim+CinCCi3GDi3GDjHKEjHKEjXOFjXOFjnSGjnWGj3WHj3aHj3aIkHeIkHiJkXmKknqLk3uMlHyMlHyNlX2NlX2Oln6Oln+Pl4CQmIGRmIGRmYKSmYOSmoOTmoSTm4SUm4WUnIaVnIaVnYeWnYeXnoiYn4qZoIuaoYyboY6co46do4+epJCepZGfpZGfppKgppKgp5Ohp5ShqJSiqJWiqZWjqZajqpakqpekq5ilq5mmrJqnrZunrZuorpyorpypr52pr56qsJ+rsaCssqGts6Kts6OvtKWwtaWxtqaxtqayt6eyt6ezuKizuKm0uaq1uqu2u6y2u6y3vK23vK64va65va+5vrC6vrC6v7G7v7G7wLO8wbO9wbS9wrS+wrW+w7W/w7fAxLfAxbjBxbjBxrnCxrrCx7rDx7vDx7vEyLzEyLzFyb7Gyr/Hy8DIzMHIzMLJzcLKzsPLzsTMz8XM0MXN0MbN0MbO0cfO0cjP0snQ08rR1MvS1czS1czT1s3T1s3U187U18/V2NDW2dHX2dLX2tLY2tPY29PZ29TZ3NTa3NXa3dbb3dbb3tfc3tfc39jd39nd4Nne4Nre4drf4dvf4tvg4tzg493h497i5N/j5eDj5eDk5uHl5uHl5+Lm5+Lm6OPn6OTn6eTo6eXo6uXp6ubp6+fq6+fq7Ojr7Ons7ert7uvt7uvu7+zu7+zv8O3v8O7w8e/x8vDy8/Hz9PLz9PL09fP09fP19fT19vX29vX29/b39/b3+Pf4+Pf4+fj5+fn5+vn6+vr6+/r7+/v7/Pz8/Pz8/f39/f39/v7+/v///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////yH+EUNyZWF0ZWQgd2l0aCBHSU1QACH5BAEKAP8ALAAAAACbADIAAAj+AAms0RUsUAQACBMqXMhQYYEURqRQaUixIsUBJYZEsZKQwAkiUqJYHEmypEmTaqippCbpZMU/y1bicnlyT7KVuxAKUrZyFs2fQIPuWqnyQtCEqIjOPFpxFNGcAFoR9cm0qlWFv4hS01A1qcyrDJ3iRCi1J9izR/sQRWXVq8qlaAGIVQm1rEqqcfOWfLBoGjVSINoq1TuXWt2pehOXdGABrFtqcNEWPmxWsWWGGZzcwaSqFkUUZi65ogXKjxADDR9LG8Z6GF7MXxC1qmUKUpkSFCeTRTyCDCRYtlJBCoO75IAceD7NosUpzouFCobw8SQrVic9PxCMlHAG1U2tK6v+AGBEdBpDEpDAq8zFhOFjrbYaemgkTT21SyzCPt290pcj+9Rk4sJIQsRiHyMIJfDFMPYF88UBFP1QDIArKTFeeQsZwROFhiSg0HtEmcKQFBsCCA0YC+kWFYXgTeNGAA0NUAeAxKAAAAivsEjNKhwwtEM0OlJTw4UrmZcQEn7pKIkASAGIyEJlBKmSHQqpaJeU1BDSECAATuMDAC0wGKQvJCjUQFZBYkCkSkYCcEJMUrLRpH1mKLQElippkZCVeK6ExkJXUBgIABfoguctFCSUhZRQkVdkQpaAJ80roxwDnjMfIPQYM5d0egkMCXFgKXjCuBKMes2MgBCf9uUyCi3+6k3zHEISEAOeMqW8wkwGADyiHjKopPKdVoNAqpUviyCi7LKIfIGQo2wi5AJ4ifAKQAFUwLnSHpoO1lAe4FEyKwBUJElUsXLttyJ4ixQHwAeBgNdJQlESBY0YHgKwAAAygLfLEqgBcMASQxElzQoIyUJUMmpaBC01RrahVSIM9WAuNb3A+FhkCUmgrUptKGRFM+CJYi2rRKXRUKBapYBQKlo9wRAiWsVi1EIYzKJVHwi5gthIDxv5icHWLhSJViIAsHFDRmhFSUILENJiHQTsqe6VLFUkiFZlAMCAVqkwZMCoKkFTZkMq1Ncfk4poZQUFEMQdsEJBI1QLUa1QhIX+VjYo7e1CMxIVA0IkwAKeMUSkeLVWoFIEglaVABCCVnAwNC1Rhlj0H1EhAKAEi7wEYuOzGAIgpkrzNnQnUUX4/RVDjRCFDJNLDLuSKoEpPta6KiEDY0W24A3AC1qhuJAQMVu0KFFDCsCKjtLUuSbECJ1ODScUrb6SEa6/1VCkK9ViALjg9aGdfrvDvJIuI5GyH/FEGa9QE1oJYRETWiGBUAjABNl13aYjCvZUpxXunYIo7GNIelbiDFPcqgkACEAF0EcXhFCCKMwogEUKppKwwW8l8ktID7RyBYuAQSsWQogHQqGjaJgAgNYbIEO0pxLuXXAly6jaQuDAIlmcACH+OaCGMkDxhlmpSC1E+UFFWKAVRwyveAxBAeQsMjSipDAhOMBDJUzBRVNMiCh8gKEAs1dAACBxJUBgyBE4xACEEKAUWvmSij63lrktZBJaycIT48cQAfhCKzegyAhRSJII3IIotRDjSmS4EBpSg3t07EmiFIIAW12qhAgxQCG0IgwNqugBztDKISCkkADQQSvT6MAeQdiQM6oEGC2wnDDAc0WLDIIoy1CkShhppzI6ABnwOYJ2MtCYOagnDR5SwBF8ppUzrEpdALADeF6RhAYAAAE+YKEoEfJBlYQwISOAhlaY8YakAWAEcSAZLUkigv6tJBi6vB4ZicI9AJwhVsD+XAQAGsBBojhjGGrTii7ypSIAVMCS4CHbODO1Sm9SRA/2aYY67ZNCP7TmosNA6Eo8EU9eJsSR9VxAjgCUAwDcIJRSWsaAnrk7hOgASFiSGTeh2BAEuK9P1EihoaR0hY7Oc3sJ+QCa1IOLxhhBnDpKhhKt1lKEQAGpLJpGGBTSTWp8UyEZMFCfLDQBLNXiAD4lID2xekD7lMJDMDgkhWiRnypBMyE3GKp9ELeQql5VIQ7YHJYsFAMpEcNlYZ1hGRVygC7MEjynMAFCGgAGXqhHF12wI0sryBAHqOGLWklGHSbAELuShAcOVE8opGlFAAQhSKLoHADQ4KlLWOJZrZ3+A0Vq0NpLyKAhBtDBGwZBCUKEIZYLKYAMxEAIRAgiDDX4HUPu0NrMUaQAOFiDICIhiDdkhyIjqG0STPKBLNyBEY4ARBbKNIPaDom2tW1tI+bQt8u4973wja9850vf+tr3vvjNr373y9/++ve/AA6wgAdM4AIb+MAIDsAEJFsSA0xgAAiOsEI2EIhR3eINEEBI01TyjFboD66bAFIzHAFchAgDFudDyC7kIOH9qgAYvhjDDX6ghl9MBABNQ4IRnhCKaZQUAFyYBiFqAIIfbMIZ9QTALOmgkBW3OL8FqMUtGoaQB/yuaUzSlzAyR4NpjKGUhFiGKpWMCmnQICFOfvL+fe80hIpgOSGl0AQALCEL5SIkAsqog4nR4AlcOEDFLFazfQMxjQe4mRpZ9sAyZNsMPTMkE2xRsho8cIxBASDNgqbvJIqxkD4oawM4psYb3NCHYOyiAgighhoawoj4SBoAU6BG6zCdafkKQhoHSUgfLuiypkECEYQYQ4YBEAxFNGQWAxTGqgEwiV9YgNa1hi/9sLCQEVCj19QoWkL+wAxQK8QH1NiCiZeNgWAMYhaBjnZ8DVALZNwWIQFYw7VDrW2EfOAYquAKQmDwC1ooYNxHmgYy0q1u+KqgF9JgxBjkIItZYrveCLlBMZahiDpUQhq2UBXAEyI1ghf8vReowy0imIFuEyAC1C3Yw7AZcoE2mKIWn/DCvhJCB/slBAJ5aF1AAAA7";

	private static final String EMAIL_PASSWD_RESET_SUBJECT_EN = "[SoG] Password Restore";
	/**
	 * Not final because the static initializer fills it. It stays empty if the template file
	 * cannot be read.
	 */
	private static String EMAIL_RESET_PASSWD_TEXT_EN = "";
	private static final String EMAIL_PASSWD_RESET_SUBJECT_PT = "[SoG] Restauração de Senha";
	private static String EMAIL_RESET_PASSWD_TEXT_PT = "";
	
	/**
	 * Session property keys
	 */
	private static final String KEY_SMTP_HOST = "mail.smtp.host";
	private static final String KEY_SMTP_PORT = "mail.smtp.port";
	private static final String KEY_SMTP_AUTH = "mail.smtp.auth";
	private static final String KEY_SMTP_STARTTLS_ENABLE = "mail.smtp.starttls.enable";
	private static final String KEY_SMTP_SOCKET_FACTORY_PORT = "mail.smtp.socketFactory.port";
	private static final String KEY_SSL_SOCKET_FACTORY_CLASS = "mail.smtp.socketFactory.class";
	private static final String SSL_SOCKET_FACTORY_CLASS = "javax.net.ssl.SSLSocketFactory";
	
	private final SystemConfigurationBusiness systemConfigurationBusiness;
	private final UserRepository userRepository;
	private final PasswordGenerator passwordGenerator;
	
	/**
	 * Builds the path as the config directory plus "recover-password-<lang>.html" and decodes the
	 * bytes as UTF-8. Any read failure surfaces as IOException.
	 */
	private static final String readEmailContent(String lang) throws IOException {
		return new String(
				Files.readAllBytes(
						Paths.get(Constants.APPLICATION_CONFIG_DIRECTORY 
								+ File.separator +"recover-password-" + lang + ".html")
						)
					, StandardCharsets.UTF_8);
	}
	
	static {
		// The Portuguese template is read first. If that read throws, the English one is never
		// attempted, so both stay empty and every later send fails in getEmailText.
		try {
			EMAIL_RESET_PASSWD_TEXT_PT = readEmailContent("pt");
			EMAIL_RESET_PASSWD_TEXT_EN = readEmailContent("en");
		} catch (IOException e) {
			LoggerFactory.getLogger(SendMailBusiness.class).error("Could not read the password recovery email templates", e);
		}
	}
	
	public SendMailBusiness(SystemConfigurationBusiness systemConfigurationBusiness,
			UserRepository userRepository, PasswordGenerator passwordGenerator) {
		this.systemConfigurationBusiness = systemConfigurationBusiness;
		this.userRepository = userRepository;
		this.passwordGenerator = passwordGenerator;
	}

	/**
	 * Set new password and send password reset email
	 * 
	 * @param user User to reset password
	 * @param lang
	 * @throws SendMailException
	 */
	@Transactional
	public void sendResetPasswordEmail(User user, String lang) throws SendMailException {

		// Null is rejected before the try, so no rollback runs for it. The lang argument must also
		// be non-null, since getEmailText and getEmailSubject call toLowerCase on it.
		if (user == null)
			throw new IllegalArgumentException("User cannot be null");
		// Captured before the password changes so the catch block can put the stored hash back.
		String oldPasswordHash = user.getPasswordHash();
		try {

			String newPassword = passwordGenerator.generate();

			user.setPassword(newPassword);
			user.setPwdChanged(true);

			// Flushing pushes the new password to the database before any mail is sent. A
			// persistence error then stops the method before the user receives a password that was
			// never stored.
			userRepository.save(user);
			userRepository.flush();

			Message message = buildMessage(user, newPassword, lang);

			// Connects with the session built in buildMessage. A connection or authentication
			// failure throws MessagingException, which leads to the rollback below.
			Transport.send(message);
		} catch (MessagingException | IllegalArgumentException e) {

			// Restores the captured hash itself and clears the changed flag, whatever the flag
			// held before the reset. It then saves and flushes again so the revert is written out
			// before the wrapped exception is thrown.
			user.setPasswordHash(oldPasswordHash);
			user.setPwdChanged(false);

			userRepository.save(user);
			userRepository.flush();

			throw new SendMailException(e.getMessage(), e);
		}
	}

	/**
	 * Produces a multipart/related message. Its first part is the HTML body and its second is the
	 * inline image, tied to the body by a Content-ID generated for each message.
	 */
	private Message buildMessage(User user, String passwd, String lang) throws MessagingException {

		// A new session is built for each message, so configuration changes apply from the next
		// send.
		Message message = new SMTPMessage(setupSession());
		MimeMultipart content = new MimeMultipart(MULTIPART_RELATED);
		String contentId = ContentIdGenerator.getContentId();

		// message body
		MimeBodyPart htmlPart = new MimeBodyPart();
		htmlPart.setText(getEmailText(lang, contentId, passwd, user.getUsername()), CHARSET, HTML_TYPE);

		content.addBodyPart(htmlPart);

		// embedded image (body part)
		MimeBodyPart imagePart = new PreencodedMimeBodyPart(ENCODE_BASE64);

		// PreencodedMimeBodyPart takes this text as already base64-encoded and writes it unchanged
		// under that transfer encoding, so it is cut into lines of 76 characters: SMTP servers
		// refuse lines longer than 1000.
		imagePart.setText(ENCODED_BASE64_LOGO.replaceAll("(.{76})", "$1\r\n"));

		// The header value is the bare id wrapped in angle brackets, as in "<abc>", while the
		// template receives the bare id.
		imagePart.setContentID(String.format(CONTENT_ID_FORMAT, contentId));
		imagePart.setDisposition(BodyPart.INLINE);
		imagePart.setHeader("Content-Type", "image/gif");

		content.addBodyPart(imagePart);

		// message header data
		message.setFrom(new InternetAddress(systemConfigurationBusiness.getConfig().getMailServerEmail()));
		// The recipient is the user's stored email, and the sender address is the configured mail
		// server account.
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(user.getEmail()));

		message.setSubject(getEmailSubject(lang));

		// message content
		message.setContent(content);

		return message;
	}
	
	/**
	 * A lang such as "EN-us" lowercases to "en-us" and selects English. Any other value, such as
	 * "es" or "", falls back to Portuguese. The chosen template is filled through MessageFormat,
	 * where {0} is the content id, {1} the new password and {2} the username. MessageFormat's
	 * quoting rules also apply, so single quotes in the template act as escapes.
	 */
	private String getEmailText(String lang, String contentId, String passwd, String username) {
		String text = "";
		text = lang.toLowerCase().startsWith("en") ? EMAIL_RESET_PASSWD_TEXT_EN : EMAIL_RESET_PASSWD_TEXT_PT;
		// An empty template means loading failed. The IllegalArgumentException thrown here is
		// caught in sendResetPasswordEmail, which triggers the password revert.
		if (text.isEmpty())
			throw new IllegalArgumentException("Password recovery email template is not available");
		return MessageFormat.format(text, contentId, passwd, username);
	}
	
	/**
	 * Uses the same "en" prefix test as getEmailText, so the subject and body are always in the
	 * same language.
	 */
	private String getEmailSubject(String lang) {
		return lang.toLowerCase().startsWith("en") ? EMAIL_PASSWD_RESET_SUBJECT_EN : EMAIL_PASSWD_RESET_SUBJECT_PT;
	}
	
	private Session setupSession() {
		final SystemConfiguration sysConfig = systemConfigurationBusiness.getConfig();

		// JavaMail calls this only when the server asks for authentication. It logs in with the
		// sender address as the username.
		Authenticator auth = new Authenticator() {
			//override the getPasswordAuthentication
			// method
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(sysConfig.getMailServerEmail(), sysConfig.getMailServerPassword());
			}
		};
		
		Session session;		
		
		// Both branches differ only in the TLS flag passed to setupProperties, which chooses
		// between STARTTLS and a direct SSL socket.
		if(sysConfig.isMailServerUseTls())
			session = Session.getInstance(setupProperties(sysConfig.getMailServerSmtp(), sysConfig.getMailServerPort(), true), auth);
		else
			session = Session.getInstance(setupProperties(sysConfig.getMailServerSmtp(), sysConfig.getMailServerPort(), false), auth);
 
		// JavaMail's protocol trace is switched on only when this class logs at debug level.
		if(log.isDebugEnabled())
			session.setDebug(true); // Enable the debug mode of JavaMail
		
		return session;
	}
	
	/**
	 * SMTP authentication is always enabled. With TLS the connection starts plain and upgrades
	 * through STARTTLS. Otherwise an SSLSocketFactory is bound to the same port, so the socket is
	 * encrypted from the first byte.
	 */
	private Properties setupProperties(String mailServerSmtp, Integer mailServerPort, boolean mailServerUseTls) {
		Properties props = new Properties();
		
		// Setup mail server
		props.put(KEY_SMTP_HOST, mailServerSmtp);
		props.put(KEY_SMTP_PORT, mailServerPort);
		props.put(KEY_SMTP_AUTH, TRUE_TEXT);
		
		if(mailServerUseTls) {
			props.put(KEY_SMTP_STARTTLS_ENABLE, TRUE_TEXT);
		} else {
			props.put(KEY_SMTP_SOCKET_FACTORY_PORT, mailServerPort);
			props.put(KEY_SSL_SOCKET_FACTORY_CLASS, SSL_SOCKET_FACTORY_CLASS);
		}

		return props;
	}
}
