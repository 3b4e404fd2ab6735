package br.com.pelretra.imn.stubs.olt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stand-in OLT: a plain device, not a real OLT, that lets IMN's device code log in and run its
 * commands. It plays one model, OLT8820G (prompt zSH>) or Pelretra8820i (prompt intelbras-olt>),
 * over Telnet and over SSH with password login, and keeps in memory what the commands change.
 *
 * <pre>
 * java -cp 'target/classes:target/lib/*' br.com.pelretra.imn.stubs.olt.OltStandIn \
 *     --model G|I --host 127.0.0.2 --telnet 2323 --ssh 2222 --user admin --password admin
 * </pre>
 */
public final class OltStandIn {

	private OltStandIn() {
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		String host = options.getOrDefault("host", "127.0.0.1");
		Device device = new Device("G".equalsIgnoreCase(options.getOrDefault("model", "G")), host,
				options.getOrDefault("user", "admin"), options.getOrDefault("password", "admin"));

		if (options.containsKey("ssh")) {
			startSsh(device, host, Integer.parseInt(options.get("ssh")));
		}
		startTelnet(device, host, Integer.parseInt(options.getOrDefault("telnet", "2323")));
	}

	private static void startTelnet(Device device, String host, int port) throws IOException {
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host))) {
			System.out.println("Stand-in " + device.modelName() + " on telnet " + host + ":" + port);
			while (true) {
				Socket socket = server.accept();
				Thread thread = new Thread(() -> {
					try (Socket s = socket) {
						new Session(device, s.getInputStream(), s.getOutputStream(), true).run();
					} catch (IOException e) {
						// the client went away
					}
				});
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	private static void startSsh(Device device, String host, int port) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost(host);
		sshd.setPort(port);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get(System.getProperty("java.io.tmpdir"), "olt-standin-hostkey.ser")));
		sshd.setPasswordAuthenticator((username, password, session) -> device.checkLogin(username, password));
		sshd.setShellFactory(channel -> new ShellCommand(device));
		sshd.start();
		System.out.println("Stand-in " + device.modelName() + " on ssh " + host + ":" + port);
	}

	/**
	 * An SSH shell: the same command line as over Telnet, already logged in.
	 */
	private static final class ShellCommand implements Command {
		private final Device device;
		private InputStream in;
		private OutputStream out;
		private ExitCallback exit;

		ShellCommand(Device device) {
			this.device = device;
		}

		@Override
		public void setInputStream(InputStream in) {
			this.in = in;
		}

		@Override
		public void setOutputStream(OutputStream out) {
			this.out = out;
		}

		@Override
		public void setErrorStream(OutputStream err) {
		}

		@Override
		public void setExitCallback(ExitCallback exit) {
			this.exit = exit;
		}

		@Override
		public void start(ChannelSession channel, Environment env) {
			Thread thread = new Thread(() -> {
				try {
					new Session(device, in, out, false).run();
				} catch (IOException e) {
					// the client went away
				}
				exit.onExit(0);
			});
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void destroy(ChannelSession channel) {
		}
	}
}
