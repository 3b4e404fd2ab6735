package br.com.pelretra.imn.stubs.olt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in's TFTP client, as an OLT uses one to fetch files from and send files to a TFTP
 * server: Debian's tftp-hpa client.
 */
final class Tftp {

	private Tftp() {
	}

	static boolean send(String server, String remoteName, byte[] content) {
		try {
			File local = File.createTempFile("olt-standin", ".tftp");
			try {
				Files.write(local.toPath(), content);
				return run(server, "put", local, remoteName);
			} finally {
				local.delete();
			}
		} catch (IOException | InterruptedException e) {
			return false;
		}
	}

	/**
	 * The file's content, or null when it could not be had.
	 */
	static byte[] receive(String server, String remoteName) {
		try {
			File local = File.createTempFile("olt-standin", ".tftp");
			try {
				return run(server, "get", local, remoteName) ? Files.readAllBytes(local.toPath()) : null;
			} finally {
				local.delete();
			}
		} catch (IOException | InterruptedException e) {
			return null;
		}
	}

	private static boolean run(String server, String verb, File local, String remoteName) throws IOException, InterruptedException {
		String[] command = verb.equals("put") ? new String[] { "tftp", "-m", "binary", server, "-c", "put", local.getPath(), remoteName }
				: new String[] { "tftp", "-m", "binary", server, "-c", "get", remoteName, local.getPath() };
		Process tftp = new ProcessBuilder(command).redirectErrorStream(true).start();
		if (!tftp.waitFor(20, TimeUnit.SECONDS)) {
			tftp.destroyForcibly();
			return false;
		}
		String output = new String(tftp.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return tftp.exitValue() == 0 && !output.contains("Error") && !output.contains("timed out");
	}
}
