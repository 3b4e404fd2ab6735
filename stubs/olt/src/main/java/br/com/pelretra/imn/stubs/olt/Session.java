package br.com.pelretra.imn.stubs.olt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * One command-line session: reads lines (a CR, LF, CRLF or CR NUL ends one; Telnet option
 * sequences are dropped), echoes each and writes the device's answer in one piece.
 */
final class Session {

	private static final int IAC = 255;

	private final Device device;
	private final InputStream in;
	private final OutputStream out;
	private final boolean telnet;
	private boolean afterCr;
	private Function<String, Reply> pending;
	// the ONU whose command line this session has reached with telnet, and where in it
	private Device.Onu cpe;
	private String cpeUser;
	private String cpeMode;

	Session(Device device, InputStream in, OutputStream out, boolean telnet) {
		this.device = device;
		this.in = in;
		this.out = out;
		this.telnet = telnet;
	}

	void run() throws IOException {
		if (telnet && !login()) {
			return;
		}
		write("\r\n" + device.prompt());
		String line;
		while ((line = readLine()) != null) {
			if (cpe != null) {
				cpeLine(line);
				continue;
			}
			if (line.trim().equals("logout") || line.trim().equals("exit")) {
				write(line + "\r\n");
				return;
			}
			Reply reply;
			if (pending != null) {
				Function<String, Reply> answer = pending;
				pending = null;
				synchronized (device) {
					reply = answer.apply(line.trim());
				}
			} else {
				reply = device.execute(line.trim());
			}
			pending = reply.next;
			if (reply.hop != null) {
				cpe = reply.hop;
				cpeUser = null;
				cpeMode = null;
			}
			write(line + "\r\n" + reply.body + (reply.ending != null ? reply.ending : device.prompt()));
		}
	}

	/**
	 * A line for the ONU reached with telnet: its login first, then its command line. Leaving it
	 * (or Ctrl-D at its login) brings the OLT's prompt back.
	 */
	private void cpeLine(String line) throws IOException {
		String cmd = line.trim();
		if (cpeMode == null) {
			if (cmd.equals("\u0004")) {
				leaveCpe("");
			} else if (cpeUser == null) {
				cpeUser = cmd;
				write(line + "\r\nPassword: ");
			} else if (device.checkCpeLogin(cpe, cpeUser, cmd)) {
				cpeMode = "user";
				write("\r\n" + device.cpePrompt(cpeMode));
			} else {
				cpeUser = null;
				write("\r\nLogin incorrect\r\nLogin: ");
			}
			return;
		}
		StringBuilder out = new StringBuilder();
		String mode = device.cpeLine(cpe, cpeMode, cmd, out);
		if (mode == null) {
			leaveCpe(line + "\r\n");
		} else {
			cpeMode = mode;
			write(line + "\r\n" + out + device.cpePrompt(mode));
		}
	}

	private void leaveCpe(String echo) throws IOException {
		cpe = null;
		cpeMode = null;
		write(echo + "Connection closed by foreign host.\r\n" + device.prompt());
	}

	private boolean login() throws IOException {
		if (!device.acceptsSession()) {
			return false;
		}
		write("\r\nlogin: ");
		String username = readLine();
		if (username == null) {
			return false;
		}
		write(username + "\r\nPassword: ");
		String password = readLine();
		if (password == null) {
			return false;
		}
		if (!device.checkLogin(username.trim(), password.trim())) {
			write("\r\nLogin incorrect\r\n");
			return false;
		}
		return true;
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (telnet && b == IAC) {
				skipTelnetCommand();
				continue;
			}
			if (b == '\r') {
				afterCr = true;
				return line.toString(StandardCharsets.UTF_8);
			}
			if ((b == '\n' || b == 0) && afterCr) {
				afterCr = false;
				continue;
			}
			afterCr = false;
			if (b == '\n') {
				return line.toString(StandardCharsets.UTF_8);
			}
			line.write(b);
		}
		return null;
	}

	private void skipTelnetCommand() throws IOException {
		int command = in.read();
		if (command >= 251 && command <= 254) {
			in.read();
		} else if (command == 250) {
			int previous = 0;
			int b;
			while ((b = in.read()) != -1 && !(previous == IAC && b == 240)) {
				previous = b;
			}
		}
	}

	private void write(String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
