package br.com.pelretra.imn.stubs.olt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in OLT's state and command line. It starts from a small inventory and keeps what later
 * commands change; every show command reports the current state. G is the OLT8820G, otherwise the
 * Pelretra8820i.
 */
final class Device {

	private static final String YES_NO = " [yes] or [no]: ";

	private final boolean g;
	private final String user;
	private final String password;

	private long clockOffset;
	private String publicIp;
	private long bootTime = System.currentTimeMillis();
	private String softwareVersion;
	private boolean autoService;
	private boolean autoProvisioning;
	private final List<String[]> files = new ArrayList<>();
	// what the files that came by TFTP or from a dump hold, by name
	private final java.util.Map<String, byte[]> fileData = new java.util.HashMap<>();
	private String restoredFrom;
	private final List<String[]> alarms = new ArrayList<>();
	private final List<String[]> alarmHistory = new ArrayList<>();
	private final List<Onu> onus = new ArrayList<>();
	private final List<Onu> discovered = new ArrayList<>();
	// the records of the update/show configuration commands, by record name and target
	private final java.util.Map<String, java.util.LinkedHashMap<String, String>> records = new java.util.HashMap<>();
	// GPON traffic profiles by id; packet rules as group/member to type and values
	private final java.util.TreeMap<Long, java.util.LinkedHashMap<String, String>> gtps = new java.util.TreeMap<>();
	private final java.util.TreeMap<String, List<String>> rules = new java.util.TreeMap<>();
	private final List<Bridge> bridges = new ArrayList<>();

	static final class Onu {
		int port;
		int slot;
		int sernoId;
		String vendor;
		String serial;
		String model;
		String sw = "V2.1.3";
		String description = "-";
		String profile;
		boolean online = true;
		boolean cpeMgr;
		String imageStatus = "None";
		// the CPE's own settings, reached through telnet to its CPE-MGR local address
		String channel;
		int bandwidth;
		String sideband;
		int power;
		final String[][] ssids = new String[4][];
		final String[][] voiceLines = new String[2][];
		// VoIP on the OLT side: ip-com profile and address, and the subscriber of each FXS port
		String[] voipIp;
		final java.util.TreeMap<Integer, java.util.LinkedHashMap<String, String>> subscribers = new java.util.TreeMap<>();

		Onu(int port, int slot, String vendor, String serial, String model) {
			this.port = port;
			this.slot = slot;
			this.vendor = vendor;
			this.serial = serial;
			this.model = model;
			this.profile = "pelretra-" + model.toLowerCase();
			cpeDefaults();
		}

		void cpeDefaults() {
			channel = "6";
			bandwidth = 20;
			sideband = "lower";
			power = 100;
			for (int i = 0; i < 4; i++) {
				// enabled, SSID, authentication, passphrase, encryption, WEP
				ssids[i] = new String[] { i == 0 ? "Enable" : "Disable", "Net" + (i + 1) + "-" + serial, "WPA2-PSK", "secret123", "AES", "Disabled" };
			}
			voiceLines[0] = new String[] { "Enabled", "5551" + slot + port, "Registered", "Idle" };
			voiceLines[1] = new String[] { "Disabled", "0", "Unregistered", "Idle" };
		}

		String localIp() {
			return "10.1." + port + "." + (slot + 1);
		}

		int gem() {
			return 500 + slot;
		}
	}

	Device(boolean g, String host, String user, String password) {
		this.g = g;
		this.publicIp = host;
		this.user = user;
		this.password = password;
		factoryDefaults();
	}

	private void factoryDefaults() {
		clockOffset = 0;
		softwareVersion = g ? "2.5.1.225" : "2.62";
		autoService = false;
		autoProvisioning = false;
		files.clear();
		fileData.clear();
		restoredFrom = null;
		files.add(new String[] { g ? "mx1u19x.bin" : "firmware.bin", "10485760", "2024-01-15" });
		files.add(new String[] { "backup.txt", "2048", "2024-01-15" });
		alarms.clear();
		alarms.add(new String[] { g ? "1-1-1-2/gpononu" : "gpon 1 onu 2", g ? "loss-acquisition-with-sn" : "los", "critical", "2024-01-02 10:00:00" });
		alarms.add(new String[] { g ? "1-1-3-0/eth" : "gpon 2 onu 1", g ? "linkdown" : "dying gasp", "major", "2024-01-02 10:01:00" });
		alarmHistory.clear();
		alarmHistory.add(new String[] { "gpon 1 onu 1", "los", "minor", "2024-01-01 09:00:00" });
		onus.clear();
		onus.add(new Onu(1, 1, "ITBS", "ABCD0001", "1420G"));
		onus.add(new Onu(1, 2, "ITBS", "ABCD0002", "121AC"));
		onus.add(new Onu(2, 1, "ITBS", "ABCD0003", "142NG"));
		onus.get(1).online = false;
		for (Onu onu : onus) {
			onu.cpeMgr = true;
		}
		records.clear();
		bridges.clear();
		gtps.clear();
		gtps.put(g ? 1100000000L : 0L, gtp("512", "ubr", "0", "0", "256", "1024", "nonassured"));
		gtps.put(1L, gtp("256", "cbr", "0", "128", "0", "512", "besteffort"));
		rules.clear();
		if (g) {
			rules.put("50/1", new ArrayList<>(List.of("bridgestormdetect", "7", "100", "5", "300", "600", "900", "3600")));
			rules.put("51/1", new ArrayList<>(List.of("dscptocos", "0")));
		} else {
			rules.put("50/1", new ArrayList<>(List.of("ratelimitdiscard", "1000", "2000", "64", "64", "0")));
		}
		discovered.clear();
		Onu waiting = new Onu(1, 0, "ITBS", "ABCD0009", "121AC");
		waiting.sernoId = 1;
		discovered.add(waiting);
	}

	String modelName() {
		return g ? "OLT8820G" : "Pelretra8820i";
	}

	String prompt() {
		return g ? "zSH> " : "intelbras-olt> ";
	}

	boolean acceptsSession() {
		return true;
	}

	boolean checkLogin(String username, String pass) {
		return user.equals(username) && password.equals(pass);
	}

	private Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	synchronized Reply execute(String cmd) {
		Matcher m;
		if (cmd.isEmpty() || cmd.equals("setline 0")) {
			return Reply.text("");
		}
		if (cmd.equals("card stats")) {
			return cardStats();
		}
		if (cmd.equals("shelfctrl monitor")) {
			// The shelf readings here are fixed text, including one failed fan on one model, where
			// a real shelf controller reports the current state of its sensors and fans.
			return g ? Reply.lines("Shelf Controller Monitor", "------------------------", "Uptime\t" + uptime(),
					"Power Supply A\tok", "Power Supply B\tok", "Temperature", "Sensor\tCelsius\tFahrenheit",
					"Temperature\t45\t113", "Fan A\tok", "Fan B\tok", "Fan C\tfailure")
					: Reply.lines("Sensor 1        38.00 C", "Sensor 2        45.50 C", "Fan 1           Running",
							"Fan 2           Running", "Fan 3           Not detected");
		}
		if (g && cmd.equals("showdatetime")) {
			return Reply.lines("Current Time: " + new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US).format(now()));
		}
		if (!g && cmd.equals("date")) {
			return Reply.lines(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now()));
		}
		if (g && (m = match("setdatetime (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+)", cmd)) != null) {
			setClock(m.group(3) + "-" + m.group(1) + "-" + m.group(2) + " " + m.group(4) + ":" + m.group(5) + ":" + m.group(6), "yyyy-M-d H:m:s");
			return Reply.lines("Current Time: " + new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US).format(now()));
		}
		if (!g && (m = match("date set (\\d{12})", cmd)) != null) {
			setClock(m.group(1), "yyyyMMddHHmm");
			return Reply.lines("Date set to " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now()));
		}
		if ((m = match("port stats 1-1-(\\d+)-0/(gponolt|eth)", cmd)) != null && g) {
			boolean gpon = m.group(2).equals("gponolt");
			int port = Integer.parseInt(m.group(1));
			return Reply.lines("Interface 1-1-" + port + "-0/" + m.group(2), "Operational Status: " + (gpon || port <= 3 || port >= 10 ? "UP" : "DOWN"),
					"Speed Megabits per Second: " + (gpon ? "2488" : port >= 10 ? "10000" : "1000"));
		}
		if (!g && (m = match("port show gpon (\\d+)", cmd)) != null) {
			boolean up = portHasOnus(Integer.parseInt(m.group(1)));
			return up ? Reply.lines("GPON " + m.group(1), "Operational status        : UP", "Rate in Mbps              : 2488")
					: Reply.lines("GPON " + m.group(1), "Operational status        : DOWN");
		}
		if (!g && (m = match("port stats (x?eth) (\\d+)", cmd)) != null) {
			boolean xeth = m.group(1).equals("xeth");
			return Reply.lines("Interface Name            : " + m.group(1) + " " + m.group(2),
					"Operational Status        : " + (Integer.parseInt(m.group(2)) <= 2 ? "UP" : "DOWN"),
					"Speed Megabits per Second : " + (xeth ? "10000" : "1000"));
		}
		if (cmd.equals("olt show port")) {
			return oltShowPort();
		}
		if (cmd.equals("alarm show")) {
			return alarmShow();
		}
		Reply serviceReply = serviceCommand(cmd);
		if (serviceReply != null) {
			return serviceReply;
		}
		Reply configReply = configCommand(cmd);
		if (configReply != null) {
			return configReply;
		}
		if (cmd.equals("alarm clear")) {
			// The history goes; an active alarm stays while its cause lasts.
			alarmHistory.clear();
			return Reply.lines("Alarm history cleared");
		}
		if (cmd.equals("auto-service show")) {
			return Reply.lines("Auto-service is " + (autoService ? "enabled" : "disabled"));
		}
		if ((m = match("auto-service (enable|disable)", cmd)) != null) {
			boolean enable = m.group(1).equals("enable");
			return Reply.ask("Auto-service will be " + m.group(1) + "d. Continue?" + YES_NO, answer -> {
				if (answer.equals("yes")) {
					autoService = enable;
				}
				return Reply.lines("Auto-service is " + (autoService ? "enabled" : "disabled"));
			});
		}
		if (cmd.equals("auto-service commit")) {
			return Reply.lines("Auto-service committed");
		}
		if (cmd.equals("onu show auto")) {
			return Reply.lines("Auto provisioning enabled: " + (autoProvisioning ? "True" : "False"));
		}
		if (!g && cmd.equals("onu set auto")) {
			autoProvisioning = true;
			return Reply.lines("Auto provisioning enabled: True");
		}
		if (!g && cmd.equals("onu set noauto")) {
			return Reply.ask("Disable auto provisioning?" + YES_NO, answer -> {
				if (answer.equals("yes")) {
					autoProvisioning = false;
				}
				return Reply.lines("Auto provisioning enabled: " + (autoProvisioning ? "True" : "False"));
			});
		}
		if (!g && (m = match("onu set gpon (\\d+) commit", cmd)) != null) {
			return Reply.lines("Auto provisioning committed on GPON " + m.group(1));
		}
		if (g && (m = match("update cpe-cfg-global-settings auto-assign = (enabled|disabled) 0", cmd)) != null) {
			autoProvisioning = m.group(1).equals("enabled");
			return Reply.lines("Record updated.");
		}
		if (g && cmd.equals("dir /pub")) {
			return dirPub();
		}
		if (!g && cmd.equals("file show")) {
			List<String> lines = new ArrayList<>();
			lines.add("Name                Size      Date");
			for (String[] file : files) {
				lines.add(String.format("%-19s %-9s %s", file[0], file[1], file[2]));
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (g && (m = match("image verify \"/pub/(.+)\"", cmd)) != null) {
			return Reply.lines(hasFile(m.group(1)) && m.group(1).endsWith(".bin") ? "Image verify successful" : "Image verify failed");
		}
		if (g && (m = match("copy /pub/(\\S+) /card1/(\\S+)", cmd)) != null) {
			return Reply.lines(hasFile(m.group(1)) ? "Copy OK" : "Copy failed: no such file");
		}
		if (!g && (m = match("firmware upgrade (\\S+)", cmd)) != null) {
			String file = m.group(1);
			return questions(new String[] { "The system will be upgraded with " + file + ". Continue? (yes or no) [no] ",
					"Do you want to exit from this request? (yes or no) [yes] ", "Are you sure? (yes or no) [no] " },
					answers -> {
						if (!hasFile(file) || !answers.equals("yes no yes")) {
							return Reply.lines("Firmware upgrade not started");
						}
						// Only the uptime restarts here: the session stays open and
						// softwareVersion keeps its old value, whereas a real firmware upgrade
						// reboots the device and drops its sessions.
						bootTime = System.currentTimeMillis();
						return Reply.lines("Upgrading firmware with " + file + "...", "Rebooting...");
					});
		}
		if (cmd.equals("systemreboot")) {
			return questions(new String[] { "A restart will cause all calls to be dropped. Continue? (yes or no) [no] ",
					"Do you want to exit from this request? (yes or no) [yes] ", "Are you sure? (yes or no) [no] " },
					answers -> {
						if (!answers.equals("yes no yes")) {
							return Reply.lines("Restart cancelled");
						}
						// Only bootTime is reset, and the session and all state carry on, unlike a
						// real restart, which drops every connection to the device.
						bootTime = System.currentTimeMillis();
						return Reply.lines("Rebooting...");
					});
		}
		if (cmd.equals("set2default")) {
			String[] asked = g ? new String[] { "Restore the factory configuration? (yes or no) [no] ",
					"Erase the stored configuration files? (yes or no) [no] ",
					"Do you want to exit from this request? (yes or no) [yes] ", "Are you sure? (yes or no) [no] " }
					: new String[] { "Restore the factory configuration? (yes or no) [no] ",
							"Do you want to exit from this request? (yes or no) [yes] ", "Are you sure? (yes or no) [no] " };
			return questions(asked, answers -> {
				if (!answers.endsWith("no yes")) {
					return Reply.lines("Factory reset cancelled");
				}
				factoryDefaults();
				bootTime = System.currentTimeMillis();
				return Reply.lines("Restoring factory defaults...", "Rebooting...");
			});
		}
		Reply transferReply = transferCommand(cmd);
		if (transferReply != null) {
			return transferReply;
		}
		Reply onuReply = onuCommand(cmd);
		if (onuReply != null) {
			return onuReply;
		}
		return Reply.lines("Error: invalid command: " + cmd);
	}

	// Configuration dumps, backups, restores and file loads, moved over TFTP to and from the
	// program's own TFTP server

	private Reply transferCommand(String cmd) {
		Matcher m;
		if (g && (m = match("dump file /card1/pub/(\\S+)", cmd)) != null) {
			storeFile(m.group(1), runningConfig());
			return Reply.endingWith("File dump successful");
		}
		if (g && (m = match("file upload (\\S+) \"/card1/pub/([^\"]+)\" \"([^\"]+)\"", cmd)) != null) {
			byte[] content = fileData.get(m.group(2));
			return content != null && Tftp.send(m.group(1), m.group(3), content) ? Reply.endingWith("File upload successful")
					: Reply.lines("File transfer failed");
		}
		if (g && (m = match("file download (\\S+) \"([^\"]+)\" \"([^\"]+)\"", cmd)) != null) {
			byte[] content = Tftp.receive(m.group(1), m.group(2));
			if (content == null) {
				return Reply.lines("File transfer failed");
			}
			String name = m.group(3).substring(m.group(3).lastIndexOf('/') + 1);
			storeFile(name, content);
			if (m.group(3).equals("/card1/onreboot/restore")) {
				restoredFrom = m.group(2);
			}
			return Reply.endingWith("File download successful");
		}
		if (!g && (m = match("backup network tftp (\\S+) filename (\\S+)", cmd)) != null) {
			return Tftp.send(m.group(1), m.group(2), runningConfig()) ? Reply.lines("Backup configuration started on background.")
					: Reply.lines("Error: backup transfer failed");
		}
		if (!g && (m = match("file download tftp (\\S+) filename (\\S+)", cmd)) != null) {
			byte[] content = Tftp.receive(m.group(1), m.group(2));
			if (content == null) {
				return Reply.lines("Error: file transfer failed");
			}
			storeFile(m.group(2), content);
			return Reply.lines("File download started on background");
		}
		if (!g && (m = match("restore (\\S+)", cmd)) != null) {
			String file = m.group(1);
			return questions(new String[] { "The configuration will be restored from " + file + ". Continue? (yes or no) [no] ",
					"Do you want to exit from this request? (yes or no) [yes] ", "Are you sure? (yes or no) [no] " }, answers -> {
						if (!hasFile(file) || !answers.equals("yes no yes")) {
							return Reply.lines("Restore not done");
						}
						restoredFrom = file;
						return Reply.lines("Restoring configuration from " + file + "...");
					});
		}
		if (cmd.equals("show restore")) {
			return Reply.lines("Last restore: " + (restoredFrom != null ? restoredFrom : "none"));
		}
		return null;
	}

	private byte[] runningConfig() {
		StringBuilder config = new StringBuilder("! " + modelName() + " configuration\n");
		for (Onu onu : onus) {
			config.append("onu set ").append(iface(onu)).append(" serial-number ").append(onu.vendor).append(onu.serial)
					.append(" meprof ").append(onu.profile).append('\n');
		}
		return config.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private void storeFile(String name, byte[] content) {
		files.removeIf(file -> file[0].equals(name));
		files.add(new String[] { name, String.valueOf(content.length), new SimpleDateFormat("yyyy-MM-dd").format(now()) });
		fileData.put(name, content);
	}

	// ONU listings

	private Reply onuCommand(String cmd) {
		if (cmd.equals("onu show")) {
			return confirmedOnG(this::onuShow);
		}
		if (cmd.equals("onu inventory")) {
			return confirmedOnG(this::onuInventory);
		}
		if (g && cmd.equals("onu showall enabled")) {
			return confirmedOnG(this::onuShowall);
		}
		if (!g && cmd.equals("show running-config-devel")) {
			List<String> lines = new ArrayList<>();
			lines.add("Starting configuration dump");
			lines.add("!");
			for (Onu onu : onus) {
				lines.add("onu set " + iface(onu) + " serial-number " + onu.vendor + onu.serial + " meprof " + onu.profile);
			}
			for (Bridge bridge : bridges) {
				lines.add("bridge add " + bridgeName(bridge) + " vlan " + bridge.vlan);
			}
			lines.add("!");
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (cmd.equals("onu status")) {
			return confirmedOnG(this::onuStatus);
		}
		Matcher m;
		Onu onu;
		if ((m = match("onu status (1/(\\d+)/(\\d+)|gpon (\\d+) onu (\\d+))", cmd)) != null) {
			onu = onuAt(m, 2);
			return onu == null ? Reply.lines("Error: onu entry not found") : onuStatusOf(onu);
		}
		if (g && (m = match("onu showall 1-1-(\\d+)-(\\d+)", cmd)) != null) {
			onu = onuAt(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
			return onu == null ? Reply.lines("No onu found") : Reply.lines(showallRow(1, onu));
		}
		if (g && (m = match("onu set 1/(\\d+)/(\\d+) (\\d+) meprof (\\S+)", cmd)) != null) {
			int sernoId = Integer.parseInt(m.group(3));
			return authorize(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), d -> d.sernoId == sernoId, m.group(4));
		}
		if (g && (m = match("onu set 1/(\\d+)/(\\d+) meprof (\\S+) vendorid \\w+ serno fsan (\\w+)", cmd)) != null) {
			String serial = m.group(4);
			return authorize(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), d -> d.serial.equals(serial), m.group(3));
		}
		if (!g && (m = match("onu set gpon (\\d+) onu (\\d+) (id|serial-number) (\\w+) meprof (\\S+)", cmd)) != null) {
			boolean byId = m.group(3).equals("id");
			String key = m.group(4);
			return authorize(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					d -> byId ? String.valueOf(d.sernoId).equals(key) : (d.vendor + d.serial).equals(key), m.group(5));
		}
		if (g && (m = match("(create|commit) gpon-olt-onu-config 1-1-(\\d+)-(\\d+)/gpononu", cmd)) != null) {
			return Reply.lines(m.group(1).equals("create") ? "New record created." : "Record committed.");
		}
		if (g && cmd.startsWith("set serial-no-vendor-id = ")) {
			return Reply.text("");
		}
		if (g && (m = match("onu profile (export|create) me (\\S+) (\\S+)", cmd)) != null) {
			return Reply.lines("Profile " + m.group(2) + " " + m.group(1) + "ed");
		}
		if ((m = match("onu delete (1-1-(\\d+)-(\\d+)|gpon (\\d+) onu (\\d+))", cmd)) != null) {
			Onu target = onuAt(m, 2);
			String name = m.group(1);
			return questions(new String[] { "Do you want to delete ONU " + name + "?" + YES_NO,
					"Do you want to set ONU to factory default?" + YES_NO, "Do you want to reboot the ONU?" + YES_NO }, answers -> {
						if (target == null) {
							return Reply.lines(g ? "Failed to delete onu " + name : "onu entry not found");
						}
						if (!answers.startsWith("yes")) {
							return Reply.lines("Onu " + name + " not deleted");
						}
						// Still plugged in, the ONU shows up again as waiting for authorization.
						onus.remove(target);
						bridges.removeIf(bridge -> bridge.onu == target);
						target.sernoId = discovered.stream().mapToInt(d -> d.sernoId).max().orElse(0) + 1;
						discovered.add(target);
						return Reply.lines(g ? "Onu " + name + " has been deleted" : "deleting ONU " + name);
					});
		}
		if ((m = match("onu reboot (1/(\\d+)/(\\d+)|gpon (\\d+) onu (\\d+))", cmd)) != null) {
			onu = onuAt(m, 2);
			// Nothing changes here: the ONU stays online and keeps its settings, whereas a real
			// ONU goes offline while it restarts.
			return onu == null ? Reply.lines("Error: Command failed") : Reply.lines("Onu " + m.group(1) + " is rebooting");
		}
		if ((m = match("onu set2default (1-1-(\\d+)-(\\d+)|gpon (\\d+) onu (\\d+))", cmd)) != null) {
			Onu target = onuAt(m, 2);
			String name = m.group(1);
			return questions(new String[] { "Restore ONU " + name + " to factory default?" + YES_NO,
					"Do you want to exit from this request?" + YES_NO, "Are you sure?" + YES_NO }, answers -> {
						if (target == null || !answers.equals("yes no yes")) {
							return Reply.lines("Onu not restored");
						}
						target.cpeDefaults();
						return Reply.lines("Onu " + name + " restored to factory default");
					});
		}
		if ((m = match("onu image (1/(\\d+)/(\\d+)|gpon (\\d+) onu (\\d+)) download-activate-commit \"?(?:/pub/)?([^\"]+)\"?", cmd)) != null) {
			onu = onuAt(m, 2);
			if (onu == null || !hasFile(m.group(6))) {
				return Reply.lines("Cannot complete command: image or onu not found");
			}
			// The download is marked Complete at once and the version is taken from the file name,
			// where a real ONU image download runs for a while before it completes.
			onu.imageStatus = "Complete";
			onu.sw = m.group(6).replaceFirst("\\.[^.]*$", "");
			return Reply.lines("Image download started for " + m.group(1));
		}
		if ((m = match("onu image (1/(\\d+)/(\\d+)|1-1-(\\d+)-(\\d+)|gpon (\\d+) onu (\\d+)) show", cmd)) != null) {
			onu = onuAt(m, 2);
			return onu == null ? Reply.lines("Cannot complete command: onu not found")
					: Reply.lines("Onu " + m.group(1), "Download status: " + onu.imageStatus, "Software version: " + onu.sw);
		}
		if ((m = match("onu gtp list (\\d+)", cmd)) != null) {
			// the GEM ports of the bridges that use the profile
			List<String> lines = new ArrayList<>();
			for (Bridge bridge : bridges) {
				if (bridge.onu != null && bridge.gtp == Long.parseLong(m.group(1))) {
					lines.add(g ? String.format("%-10s 1-1-%d-%d", iface(bridge.onu), bridge.onu.port, bridge.gem)
							: String.format("%-16s %d", iface(bridge.onu), bridge.gem));
				}
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		Reply cpeMgrReply = cpeMgrCommand(cmd);
		if (cpeMgrReply != null) {
			return cpeMgrReply;
		}
		if (g && (m = match("port description list 1/1/(\\d+)", cmd)) != null) {
			List<String> lines = new ArrayList<>();
			for (Onu each : onus) {
				if (each.port == Integer.parseInt(m.group(1))) {
					lines.add(iface(each) + "/gpononu     " + each.description);
				}
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (!g && cmd.equals("onu description show")) {
			List<String> lines = new ArrayList<>();
			for (Onu each : onus) {
				lines.add(iface(each) + "    " + each.description);
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		return null;
	}

	private Onu onuAt(int port, int slot) {
		return onus.stream().filter(onu -> onu.port == port && onu.slot == slot).findFirst().orElse(null);
	}

	/**
	 * The ONU named by a command's interface, in any of the models' forms: from group first on,
	 * each pair of groups holds port and slot of one form, and the first pair that matched counts.
	 */
	private Onu onuAt(Matcher m, int first) {
		int group = first;
		while (m.group(group) == null) {
			group += 2;
		}
		return onuAt(Integer.parseInt(m.group(group)), Integer.parseInt(m.group(group + 1)));
	}

	private Reply authorize(int port, int slot, java.util.function.Predicate<Onu> which, String profile) {
		Onu waiting = discovered.stream().filter(d -> d.port == port).filter(which).findFirst().orElse(null);
		if (waiting == null || onuAt(port, slot) != null) {
			return Reply.lines("Error: onu " + port + "/" + slot + " could not be set");
		}
		discovered.remove(waiting);
		waiting.slot = slot;
		waiting.profile = profile;
		onus.add(waiting);
		return Reply.lines(g ? "Onu 1/" + port + "/" + slot + " has been set with serial number " + waiting.vendor + " " + waiting.serial
				: "ONU gpon " + port + " onu " + slot + " has been set successfully");
	}

	private String showallRow(int index, Onu onu) {
		return String.format("%-4d %-9s YES      %-6s %s %s   ME   %s", index, iface(onu), onu.model, onu.vendor, onu.serial, onu.profile);
	}

	private Reply onuStatusOf(Onu onu) {
		if (g) {
			return Reply.lines("Slot 1 OLT " + onu.port, "ONU        OperStatus  Vendor  Model  TxPower    RxPower     Distance",
					"==========================================================================", statusRowG(onu));
		}
		return Reply.lines("ID  Serial      Status    Uptime    TxPower     RxPower       Distance", statusRowI(onu));
	}

	private String statusRowG(Onu onu) {
		// Every online ONU gets the same fixed power and distance figures here, where a real OLT
		// reports the values it measures for each ONU.
		return onu.online ? String.format("%-10s Up          %-7s %-6s 2.10 dBm   -20.50 dBm  1.234", iface(onu), onu.vendor, onu.model)
				: String.format("%-10s Down        %-7s -      -          -           -", iface(onu), onu.vendor);
	}

	private String statusRowI(Onu onu) {
		return onu.online ? String.format("%-3d %-11s active    01:02:03  -1.50 dBm   -20.50 dBm    1.23", onu.slot, onu.serial)
				: String.format("%-3d %-11s inactive  -         -           -             -", onu.slot, onu.serial);
	}

	// CPE manager: the interfaces through which the OLT reaches each ONU's own command line

	private Reply cpeMgrCommand(String cmd) {
		Matcher m;
		if (cmd.equals("cpe-mgr show")) {
			List<String> lines = new ArrayList<>();
			if (g) {
				lines.add("CPE Manager public side interface:  IP: " + publicIp);
				lines.add("");
				lines.add("CPE Manager local side interface(s):");
				lines.add("Interface               Status  Local IP      Rx     Tx     Drops  Telnet  Http   Errors  Resets");
				for (Onu onu : onus) {
					if (onu.cpeMgr) {
						lines.add(String.format("%-23s [UP]    %-13s 0      0      0      %-7d %-6d 0       0",
								"1-1-" + onu.port + "-" + onu.gem() + "/gponport", onu.localIp(), 2300 + onu.slot, 8000 + onu.slot));
					}
				}
			} else {
				lines.add("CPE Manager public side interface");
				lines.add("  out of band   " + publicIp);
				lines.add("Interface       GEM       Status  Local IP      Telnet  Http");
				for (Onu onu : onus) {
					if (onu.cpeMgr) {
						lines.add(String.format("%-15s gem %-5d [UP]    %-13s %-7d %d", iface(onu), onu.gem(), onu.localIp(), 2300 + onu.slot, 8000 + onu.slot));
					}
				}
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (g && (m = match("cpe-mgr add public (\\S+)", cmd)) != null) {
			publicIp = m.group(1);
			return Reply.lines("CPE Manager using " + publicIp + " for public interface");
		}
		if ((m = match("cpe-mgr add local (1-1-(\\d+)-(\\d+)/gponport|gpon (\\d+) onu (\\d+)) gtp (\\d+).*", cmd)) != null) {
			Onu onu = g ? onuAt(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) - 500) : onuAt(m, 2);
			if (onu == null) {
				return Reply.lines("Error: interface not found");
			}
			onu.cpeMgr = true;
			return Reply.lines(g ? "Created CPE Management interface " + m.group(1) : "CPE management interface created");
		}
		if ((m = match("cpe-mgr delete local (1-1-(\\d+)-(\\d+)/gponport|gpon (\\d+) onu (\\d+)).*", cmd)) != null) {
			Onu onu = g ? onuAt(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) - 500) : onuAt(m, 2);
			if (onu == null || !onu.cpeMgr) {
				return Reply.lines(g ? "Error: interface not found" : "Interface not found");
			}
			onu.cpeMgr = false;
			return Reply.lines("CPE management interface deleted");
		}
		if ((m = match("telnet (\\S+)", cmd)) != null) {
			String ip = m.group(1);
			Onu onu = onus.stream().filter(o -> o.cpeMgr && o.localIp().equals(ip)).findFirst().orElse(null);
			if (onu == null) {
				return Reply.lines("Trying " + ip + "...", "telnet: Unable to connect to remote host: No route to host");
			}
			return Reply.hop("Trying " + ip + "...\r\nConnected to " + ip + ".\r\nEscape character is '^]'.\r\n\r\n", onu);
		}
		return null;
	}

	// The ONU's own command line

	synchronized String cpeLine(Onu onu, String mode, String cmd, StringBuilder out) {
		Matcher m;
		if (cmd.equals("enable")) {
			return mode.equals("user") ? "enable" : mode;
		}
		if (cmd.equals("configure terminal")) {
			return "config";
		}
		if (cmd.equals("wireless")) {
			return "config-wireless";
		}
		if (cmd.startsWith("interface ")) {
			return "config-if";
		}
		if (cmd.startsWith("voice line ")) {
			return "config-voice";
		}
		if (cmd.equals("end")) {
			return "enable";
		}
		if (cmd.equals("exit")) {
			return mode.startsWith("config-") ? "config" : mode.equals("config") ? "enable" : null;
		}
		if (cmd.equals("logout")) {
			return mode.equals("enable") ? "user" : null;
		}
		if (cmd.equals("show wireless config advanced")) {
			out.append("Channel                 - ").append(onu.channel).append("\r\nBandwidth               - ").append(onu.bandwidth)
					.append("\r\nControl Sideband        - ").append(onu.sideband).append("\r\nTransmit Power          - ").append(onu.power).append("\r\n");
		} else if ((m = match("show wireless config basic ([1-4])", cmd)) != null) {
			String[] ssid = onu.ssids[Integer.parseInt(m.group(1)) - 1];
			out.append("Basic Config AP ").append(m.group(1)).append("\r\nEnabled                 - ").append(ssid[0])
					.append("\r\nEncoded SSID            - ").append(ssid[1]).append("\r\n");
		} else if ((m = match("show wireless config security ([1-4])", cmd)) != null) {
			String[] ssid = onu.ssids[Integer.parseInt(m.group(1)) - 1];
			out.append("Security Config AP ").append(m.group(1)).append("\r\nNetwork Authentication  - ").append(ssid[2])
					.append("\r\nEncoded WPA/WAPI passphrase - ").append(ssid[3]).append("\r\nWPA/WAPI Encryption     - ").append(ssid[4])
					.append("\r\nWEP Encryption          - ").append(ssid[5]).append("\r\n");
		} else if ((m = match("basic ([1-4]) ssid \"(.*)\"", cmd)) != null) {
			onu.ssids[Integer.parseInt(m.group(1)) - 1][1] = m.group(2);
		} else if ((m = match("basic ([1-4]) (enable|disable)", cmd)) != null) {
			onu.ssids[Integer.parseInt(m.group(1)) - 1][0] = m.group(2).equals("enable") ? "Enable" : "Disable";
		} else if ((m = match("security ([1-4]) authentication (\\S+)", cmd)) != null) {
			onu.ssids[Integer.parseInt(m.group(1)) - 1][2] = m.group(2).equals("802.1") ? "802.1X"
					: m.group(2).toUpperCase().replace("_PSK", "-PSK").replace("MIXED_WPA2_WPA", "MIXED WPA2/WPA");
		} else if ((m = match("security ([1-4]) encryption (aes|tkip_aes)", cmd)) != null) {
			onu.ssids[Integer.parseInt(m.group(1)) - 1][4] = m.group(2).equals("aes") ? "AES" : "TKIP+AES";
		} else if ((m = match("security ([1-4]) encryption wep (enable|disable)", cmd)) != null) {
			onu.ssids[Integer.parseInt(m.group(1)) - 1][5] = m.group(2).equals("enable") ? "Enabled" : "Disabled";
		} else if ((m = match("security ([1-4]) passphrase \"(.*)\"", cmd)) != null) {
			onu.ssids[Integer.parseInt(m.group(1)) - 1][3] = m.group(2);
		} else if ((m = match("advanced bandwidth (\\d+)mhz", cmd)) != null) {
			onu.bandwidth = Integer.parseInt(m.group(1));
		} else if ((m = match("advanced channel (\\w+)", cmd)) != null) {
			onu.channel = m.group(1);
		} else if ((m = match("advanced sideband (lower|upper)", cmd)) != null) {
			onu.sideband = m.group(1);
		} else if ((m = match("advanced power (\\d+)", cmd)) != null) {
			onu.power = Integer.parseInt(m.group(1));
		} else if (cmd.equals("show voice status")) {
			for (int i = 0; i < onu.voiceLines.length; i++) {
				String[] line = onu.voiceLines[i];
				out.append("Line ").append(i + 1).append("\r\nAdministration State    : ").append(line[0])
						.append("\r\nPhone Number (ID)       : ").append(line[1]).append("\r\nRegistration Status     : ").append(line[2])
						.append("\r\nCall Status             : ").append(line[3]).append("\r\n");
			}
		} else if (cmd.equals("system copy running-config startup-config")) {
			out.append("Configuration saved\r\n");
		} else if (cmd.equals("system omci-access ethernet disable")) {
			out.append("Success\r\n");
		}
		return mode;
	}

	boolean checkCpeLogin(Onu onu, String username, String pass) {
		return "admin".equals(username) && (onu.profile.contains("110") ? "lockinet" : "pelretra").equals(pass);
	}

	String cpePrompt(String mode) {
		return mode.equals("user") ? "ONT1420G> " : mode.equals("enable") ? "ONT1420G# " : "ONT1420G(" + mode + ")# ";
	}

	private Reply confirmedOnG(Supplier<Reply> listing) {
		if (!g) {
			return listing.get();
		}
		return Reply.ask("Do you want to continue?" + YES_NO,
				answer -> answer.equals("yes") ? listing.get() : Reply.lines("Command aborted"));
	}

	private String iface(Onu onu) {
		return g ? "1-1-" + onu.port + "-" + onu.slot : "gpon " + onu.port + " onu " + onu.slot;
	}

	private boolean portHasOnus(int port) {
		return onus.stream().anyMatch(onu -> onu.port == port);
	}

	private Reply onuShow() {
		List<String> lines = new ArrayList<>();
		for (int port = 1; port <= 8; port++) {
			StringBuilder free = new StringBuilder();
			for (int slot = 1; slot <= 8; slot++) {
				int s = slot;
				int p = port;
				if (onus.stream().noneMatch(onu -> onu.port == p && onu.slot == s)) {
					free.append(g ? "  " + slot : slot + " ");
				}
			}
			lines.add(g ? "Free ONUs for slot 1 olt " + port + ":" : "Free slots in GPON Link " + port + ":");
			lines.add(free.toString());
			lines.add(g ? "Discovered serial numbers for slot 1 olt " + port + ":" : "Discovered serial numbers for GPON Link " + port + ":");
			boolean header = false;
			for (Onu onu : discovered) {
				if (onu.port == port) {
					if (!header) {
						lines.add(g ? "sernoID Vendor Serial Number Model" : "sernoID  Vendor  Serial Number  Model");
						header = true;
					}
					lines.add(g ? onu.sernoId + " " + onu.vendor + " " + onu.serial + " " + onu.model
							: String.format("%-8s %-7s %-14s %s", onu.sernoId, onu.vendor, onu.serial, onu.model));
				}
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	private Reply onuInventory() {
		List<String> lines = new ArrayList<>();
		if (g) {
			lines.add("ONU        Serial    Vendor  Model  HW    SW      RxPower     TxPower   Distance");
			for (Onu onu : onus) {
				lines.add(onu.online
						? String.format("%-10s %-9s %-7s %-6s V1.0  %-7s -20.50 dBm  2.10 dBm  1.234", iface(onu), onu.serial, onu.vendor, onu.model, onu.sw)
						: String.format("%-10s %-9s %-7s -      -     -       -           -         -", iface(onu), onu.serial, onu.vendor));
			}
		} else {
			lines.add("ONU             Serial     Vendor  Model   HW      SW");
			for (Onu onu : onus) {
				if (onu.online) {
					lines.add(String.format("%-15s %-10s %-7s %-7s V1.0    %s", iface(onu), onu.serial, onu.vendor, onu.model, onu.sw));
				}
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	private Reply onuShowall() {
		List<String> lines = new ArrayList<>();
		lines.add("Idx  ONU       Enabled  Model  Vendor/Serial   ME   Profile");
		int index = 1;
		for (Onu onu : onus) {
			lines.add(showallRow(index++, onu));
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	private Reply onuStatus() {
		List<String> lines = new ArrayList<>();
		if (g) {
			lines.add("Slot 1 OLT 1");
			lines.add("ONU        OperStatus  Vendor  Model  TxPower    RxPower     Distance");
			lines.add("==========================================================================");
			for (Onu onu : onus) {
				lines.add(statusRowG(onu));
			}
		} else {
			for (int port = 1; port <= 8; port++) {
				lines.add("GPON " + port);
				lines.add("ID  Serial      Status    Uptime    TxPower     RxPower       Distance");
				for (Onu onu : onus) {
					if (onu.port == port) {
						lines.add(statusRowI(onu));
					}
				}
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	// GPON traffic profiles, packet rules, multicast lists and voice profiles

	private static final String[] GTP_FIELDS = { "guaranteed-upstream-bw", "traffic-class", "compensated", "shared", "dba-enabled",
			"dba-fixed-us-ubr-bw", "dba-fixed-us-cbr-bw", "dba-assured-us-bw", "dba-max-us-bw", "dba-extra-us-bw-type" };

	private static java.util.LinkedHashMap<String, String> gtp(String guaranteed, String trafficClass, String ubr, String cbr,
			String assured, String max, String extraType) {
		java.util.LinkedHashMap<String, String> fields = new java.util.LinkedHashMap<>();
		String[] values = { guaranteed, trafficClass, "false", "false", "true", ubr, cbr, assured, max, extraType };
		for (int i = 0; i < GTP_FIELDS.length; i++) {
			fields.put(GTP_FIELDS[i], values[i]);
		}
		return fields;
	}

	private static final List<String> RULE_WORDS = List.of("pps", "cs", "auto-enable-interval", "total-period", "rate", "cbs", "ebs",
			"hi-priority", "low-priority", "peak", "ymark", "vlanid", "tpid", "cos", "cir", "pir");

	private Reply serviceCommand(String cmd) {
		Matcher m;
		if ((m = match("(?:list gpon-traffic-profile|gpon-traffic-profile show)", cmd)) != null) {
			List<String> lines = new ArrayList<>();
			for (java.util.Map.Entry<Long, java.util.LinkedHashMap<String, String>> entry : gtps.entrySet()) {
				lines.add("gpon-traffic-profile " + entry.getKey());
				if (!g) {
					for (String field : List.of(GTP_FIELDS).subList(5, 10)) {
						lines.add(field + ": -> {" + entry.getValue().get(field) + "}");
					}
				}
			}
			if (g) {
				lines.add(gtps.size() + " entries found.");
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (g && (m = match("get gpon-traffic-profile ([\\d,]+)", cmd)) != null) {
			java.util.LinkedHashMap<String, String> gtp = gtps.get(Long.parseLong(m.group(1).replace(",", "")));
			if (gtp == null) {
				return Reply.lines("No records found.");
			}
			List<String> lines = new ArrayList<>();
			lines.add("gpon-traffic-profile " + m.group(1).replace(",", ""));
			gtp.forEach((field, value) -> lines.add(field + ": " + "-".repeat(Math.max(2, 24 - field.length())) + "> {" + value + "}"));
			return Reply.lines(lines.toArray(new String[0]));
		}
		if ((m = match("(new|update) gpon-traffic-profile ([\\d,]+)", cmd)) != null) {
			long id = Long.parseLong(m.group(2).replace(",", ""));
			boolean create = m.group(1).equals("new");
			if (create == gtps.containsKey(id)) {
				return Reply.lines(create ? "Error: gpon-traffic-profile " + id + " already exists" : "Record not found.");
			}
			// A new profile is kept only once saved.
			java.util.LinkedHashMap<String, String> values = create ? gtp("0", "ubr", "0", "0", "0", "0", "nonassured") : gtps.get(id);
			java.util.function.Consumer<java.util.LinkedHashMap<String, String>> save = create ? edited -> gtps.put(id, edited)
					: values::putAll;
			List<String> names = List.of(GTP_FIELDS);
			return Reply.askAfter("gpon-traffic-profile " + id + "\r\nPlease provide the following: [q]uit.\r\n", fieldPrompt(names.get(0), values),
					answer -> editField(save, new java.util.LinkedHashMap<>(values), names, 0, answer, create));
		}
		if (!g && (m = match("gpon-traffic-profile add (\\d+)", cmd)) != null) {
			long id = Long.parseLong(m.group(1));
			if (gtps.containsKey(id)) {
				return Reply.lines("Error: gpon-traffic-profile " + id + " already exists");
			}
			java.util.LinkedHashMap<String, String> fields = gtp("0", "ubr", "0", "0", "0", "0", "nonassured");
			return addGtpField(id, fields, 5);
		}
		if ((m = match("(?:delete gpon-traffic-profile|gpon-traffic-profile delete) ([\\d,]+)", cmd)) != null) {
			long id = Long.parseLong(m.group(1).replace(",", ""));
			if (!g) {
				return Reply.lines(gtps.remove(id) != null ? "gpon-traffic-profile " + id + " deleted" : "Error: gpon-traffic-profile " + id + " not found");
			}
			return Reply.ask("Delete gpon-traffic-profile " + id + "? [y]es, [n]o, [q]uit : ", answer -> answer.startsWith("y") && gtps.remove(id) != null
					? Reply.lines("gpon-traffic-profile " + id + " deleted.") : Reply.lines("Record not deleted."));
		}
		if (cmd.equals("rule show")) {
			List<String> lines = new ArrayList<>();
			lines.add("Group/Member  Type                 Forward/Filter  Value(s)");
			lines.add("-------------------------------------------------------");
			rules.forEach((key, rule) -> lines.add(String.format("%-13s %-20s filter          %s", key, rule.get(0), String.join(" ", rule.subList(1, rule.size())))));
			lines.add(rules.size() + " record(s) found");
			return Reply.lines(lines.toArray(new String[0]));
		}
		if ((m = match("(?:get packet-rule-record|rule get) (\\d+/\\d+)", cmd)) != null) {
			List<String> rule = rules.get(m.group(1));
			if (rule == null) {
				return Reply.lines("No records found.");
			}
			List<String> lines = new ArrayList<>();
			lines.add("packet-rule-record " + m.group(1));
			lines.add("packetRuleType: -> {" + rule.get(0) + "}");
			for (int i = 1; i < rule.size(); i++) {
				lines.add("packetRuleValue" + (i == 1 ? "" : i) + ": -> {" + rule.get(i) + "}");
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if ((m = match("rule add (\\S+) (\\d+/\\d+) ?(.*)", cmd)) != null) {
			String type = m.group(1).replace("access-list", "accesslist").replace("storm-control", "stormcontrol")
					.replaceFirst("^ratelimit$", "ratelimitdiscard");
			if (rules.containsKey(m.group(2))) {
				return Reply.lines("Error: packet-rule-record " + m.group(2) + " already exists");
			}
			List<String> rule = new ArrayList<>();
			rule.add(type);
			for (String word : m.group(3).trim().split("\\s+")) {
				if (!word.isEmpty() && !RULE_WORDS.contains(word)) {
					rule.add(word);
				}
			}
			rules.put(m.group(2), rule);
			return Reply.lines(g ? "Created packet-rule-record " + m.group(2) + " (" + type + ")" : "Rule " + m.group(2) + " added");
		}
		if ((m = match("rule delete (\\d+/\\d+)", cmd)) != null) {
			if (rules.remove(m.group(1)) == null) {
				return Reply.lines("Error: packet-rule-record " + m.group(1) + " not found");
			}
			return Reply.lines(g ? "packet-rule-record " + m.group(1) + " deleted completely" : "Rule " + m.group(1) + " deleted");
		}
		Reply bridgeReply = bridgeCommand(cmd);
		if (bridgeReply != null) {
			return bridgeReply;
		}
		if (g && cmd.startsWith("list stp-bind")) {
			return Reply.lines("0 entries found.");
		}
		if (g && cmd.equals("cpe rg wan show all")) {
			return Reply.lines("0 entries found.");
		}
		if (g && cmd.equals("list mcast-control-entry")) {
			return Reply.lines("mcast-control-entry  1/1", "mcast-control-entry  1/2", "mcast-control-entry  2/1", "3 entries found.");
		}
		if (g && (m = match("get mcast-control-entry (\\d+)", cmd)) != null) {
			String[][] entries = m.group(1).equals("1") ? new String[][] { { "1", "239.1.1.1", "normal" }, { "2", "239.1.1.2", "always-on" } }
					: m.group(1).equals("2") ? new String[][] { { "1", "239.2.2.1", "periodic" } } : new String[0][];
			List<String> lines = new ArrayList<>();
			for (String[] entry : entries) {
				lines.add("mcast-control-entry  " + m.group(1) + "/" + entry[0]);
				lines.add("ip-address: ->  {" + entry[1] + "}");
				lines.add("type: ------->  {" + entry[2] + "}");
				lines.add("");
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		return voiceProfileCommand(cmd);
	}

	// Bridges, with the record that "get/update bridge-interface-record" reads and edits (G), and
	// the VoIP services of their ONUs

	private static final String[] BRIDGE_FIELDS = { "vlanId", "slanId", "vlanMode", "slanMode", "bridgeType", "adminState",
			"learnUnicast", "learnMulticast", "maxUnicast", "floodUnknown", "floodMulticast", "filterBroadcast", "agingTime",
			"dhcpRelay", "bridgeIfIngressPacketRuleGroupIndex", "vlanIdCOS", "outgoingCOSOption", "outgoingCOSValue", "s-tagTPID",
			"s-tagStrip", "s-tagInsert", "s-tagOutgoingCOSOption", "s-tagIdCOS", "s-tagOutgoingCOSValue", "mcastControlList",
			"maxVideoStreams", "igmpProxy", "igmpSendIp", "mvrVlan", "bridgeIfEgressPacketRuleGroupIndex", "tableBasedFilter",
			"dhcpLearn", "pppoeFilter", "ipFilter", "arpFilter", "description", "stpState", "statistics" };

	private static final List<String> TYPE_WORDS = List.of("downlink", "uplink", "intralink", "tls", "rlink");

	// the record fields that bridge add's arguments set
	private static final java.util.Map<String, String> BRIDGE_ARGUMENTS = java.util.Map.of("cos", "vlanIdCOS", "scos", "s-tagIdCOS",
			"ipktrule", "bridgeIfIngressPacketRuleGroupIndex", "epktrule", "bridgeIfEgressPacketRuleGroupIndex");

	private static final java.util.Map<String, String> RG_MODES = java.util.Map.of("rg-bridged", "Bridged", "rg-brouted", "B-Routed",
			"rg-bpppoe", "B-PPPoE");

	static final class Bridge {
		String type;
		// G 1-1-<port>-<slot>/gpononu or 1-1-<port>-0/eth; I gpon <port> onu <slot>, eth <port> or xeth <port>
		String iface;
		Onu onu;
		int gem;
		long gtp;
		int vlan;
		Integer slan;
		String vlanMode = "Tagged";
		final List<String> unis = new ArrayList<>();
		String uniVlan = "--";
		String uniSlan = "--";
		String service = "data";
		String rgMode;
		final java.util.LinkedHashMap<String, String> record = new java.util.LinkedHashMap<>();
	}

	private String bridgeName(Bridge bridge) {
		if (!g) {
			return bridge.onu != null ? bridge.iface + " gem " + bridge.gem : bridge.iface;
		}
		String vlans = bridge.vlan + (bridge.slan != null ? "-" + bridge.slan : "");
		return bridge.onu != null ? "1-1-" + bridge.onu.port + "-" + bridge.gem + "-gponport-" + vlans + "/bridge"
				: bridge.iface.replace("/", "-") + "-" + vlans + "/bridge";
	}

	private String bridgeState(Bridge bridge) {
		return bridge.onu == null || bridge.onu.online ? "UP" : g ? "DWN" : "DOWN";
	}

	private String bridgeAbbreviation(Bridge bridge) {
		return bridge.type.equals("downlink") ? "dwn" : bridge.type.equals("uplink") ? "upl" : bridge.type.equals("intralink") ? "int"
				: bridge.type.equals("rlink") ? "rlk" : bridge.type;
	}

	private Reply bridgeCommand(String cmd) {
		Matcher m;
		if ((m = match("(?:stp-)?bridge add (1-1-(\\d+)-(\\d+)/(?:gpononu|eth)|gpon (\\d+) onu (\\d+)|x?eth \\d+) (.*)", cmd)) != null) {
			return addBridge(m);
		}
		if ((m = match("(?:stp-)?bridge delete (\\S+) all|bridge delete (.+)", cmd)) != null) {
			String target = m.group(1) != null ? m.group(1) : m.group(2);
			List<Bridge> gone = new ArrayList<>();
			for (Bridge bridge : bridges) {
				String name = bridgeName(bridge);
				if (name.equals(target) || !g && (name + " ").startsWith(target + " ")) {
					gone.add(bridge);
				}
			}
			if (gone.isEmpty()) {
				return Reply.lines(g ? "Unable to get context for " + target : "% bridge entry not found");
			}
			bridges.removeAll(gone);
			List<String> lines = new ArrayList<>();
			for (Bridge bridge : gone) {
				lines.add(g ? bridgeName(bridge) + " delete complete" : "Deleting bridge " + bridgeName(bridge));
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (cmd.equals("bridge show") || g && cmd.equals("bridge show brief")) {
			return bridgeShow(bridges);
		}
		if (cmd.equals("bridge show onu")) {
			return bridgeShowOnu();
		}
		if ((m = match("bridge show (.+)", cmd)) != null) {
			String target = m.group(1);
			List<Bridge> shown = new ArrayList<>();
			for (Bridge bridge : bridges) {
				if (g ? bridgeName(bridge).equals(target) : bridge.iface.equals(target)) {
					shown.add(bridge);
				}
			}
			if (g || !target.startsWith("gpon")) {
				return bridgeShow(shown);
			}
			List<String> lines = new ArrayList<>();
			lines.add("Interface             UNI     UNI-VLAN  Mode     VLAN  Service  Status");
			for (Bridge bridge : shown) {
				lines.add(String.format("%-21s %-7s %-9s %-8s %-5d %-8s %s", bridgeName(bridge), bridge.unis.isEmpty() ? "--" : bridge.unis.get(0),
						bridge.uniVlan.equals("--") ? "--" : "vlan " + bridge.uniVlan, bridge.vlanMode, bridge.vlan, bridge.service, bridgeState(bridge)));
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (g && (m = match("get bridge-interface-record (\\S+)", cmd)) != null) {
			Bridge bridge = bridgeNamed(m.group(1));
			if (bridge == null) {
				return Reply.lines("Record not found.");
			}
			List<String> lines = new ArrayList<>();
			lines.add("bridge-interface-record " + m.group(1));
			bridge.record.keySet().forEach(field -> lines.add(fieldPrompt(field, bridge.record).replaceFirst(": $", "")));
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (g && (m = match("update bridge-interface-record (\\S+)", cmd)) != null) {
			Bridge bridge = bridgeNamed(m.group(1));
			if (bridge == null) {
				return Reply.lines("Record not found.");
			}
			List<String> names = List.of(BRIDGE_FIELDS);
			return Reply.askAfter("bridge-interface-record " + m.group(1) + "\r\nPlease provide the following: [q]uit.\r\n",
					fieldPrompt(names.get(0), bridge.record),
					answer -> editField(bridge.record::putAll, new java.util.LinkedHashMap<>(bridge.record), names, 0, answer, false));
		}
		return voipCommand(cmd);
	}

	private Bridge bridgeNamed(String name) {
		return bridges.stream().filter(bridge -> bridgeName(bridge).equals(name)).findFirst().orElse(null);
	}

	/**
	 * One bridge from the words of "bridge add"; the record takes the values its fields name.
	 */
	private Reply addBridge(Matcher m) {
		Bridge bridge = new Bridge();
		bridge.iface = m.group(1);
		bridge.gtp = g ? 1100000000L : 0L;
		if (m.group(4) != null || g && m.group(1).endsWith("gpononu")) {
			bridge.onu = onuAt(m, 2);
			if (bridge.onu == null) {
				return Reply.lines("Error: bridge add FAILED, no onu on " + bridge.iface);
			}
		}
		for (String field : BRIDGE_FIELDS) {
			bridge.record.put(field, field.endsWith("COSOption") ? "disable" : "0");
		}
		String[] words = m.group(6).trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			String value = i + 1 < words.length ? words[i + 1] : "";
			if (TYPE_WORDS.contains(word)) {
				bridge.type = word;
			} else if (List.of("tagged", "untagged", "stagged").contains(word)) {
				bridge.vlanMode = word.substring(0, 1).toUpperCase() + word.substring(1);
			} else if (RG_MODES.containsKey(word)) {
				bridge.rgMode = RG_MODES.get(word);
			} else if (word.equals("sip") || word.equals("rg") || word.equals("router")) {
				bridge.service = word;
			} else if (word.equals("eth") || word.equals("wlan")) {
				for (String uni : value.replaceAll("[\\[\\]]", "").split(",")) {
					bridge.unis.add(word + " " + uni);
				}
				i++;
			} else if (word.equals("video")) {
				bridge.service = "video";
				bridge.record.put("mcastControlList", value.split("/")[0]);
				bridge.record.put("maxVideoStreams", value.split("/")[1]);
				i++;
			} else if (word.equals("gem")) {
				bridge.gem = Integer.parseInt(value);
				i++;
			} else if (word.equals("vlan")) {
				bridge.vlan = Integer.parseInt(value);
				i++;
			} else if (word.equals("slan")) {
				bridge.slan = Integer.parseInt(value);
				i++;
			} else if (word.equals("uni-vlan")) {
				bridge.uniVlan = value;
				i++;
			} else if (word.equals("uni-slan")) {
				bridge.uniSlan = value;
				i++;
			} else if (word.equals("outcosall") || word.equals("soutcosall")) {
				boolean sTag = word.startsWith("s");
				bridge.record.put(sTag ? "s-tagOutgoingCOSOption" : "outgoingCOSOption", sTag ? "s-tagall" : "all");
				bridge.record.put(sTag ? "s-tagOutgoingCOSValue" : "outgoingCOSValue", value);
				i++;
			} else if (BRIDGE_ARGUMENTS.containsKey(word)) {
				bridge.record.put(BRIDGE_ARGUMENTS.get(word), value);
				i++;
			} else if (word.equals("gtp")) {
				bridge.gtp = Long.parseLong(value);
				i++;
			} else if (!word.equals("stp") && !word.equals("igmpproxy")) {
				return Reply.lines("Error: bridge add FAILED, invalid argument " + word);
			}
		}
		if (bridge.type == null || !gtps.containsKey(bridge.gtp)) {
			return Reply.lines("Error: bridge add FAILED, no bridge type or no gpon-traffic-profile " + bridge.gtp);
		}
		if (bridge.onu != null && bridge.gem == 0) {
			bridge.gem = 501;
			while (bridges.stream().anyMatch(other -> other.onu != null && other.onu.port == bridge.onu.port && other.gem == bridge.gem)) {
				bridge.gem++;
			}
		}
		bridge.record.put("vlanId", String.valueOf(bridge.vlan));
		String name = bridgeName(bridge);
		if (bridges.stream().anyMatch(other -> bridgeName(other).equals(name) && other.vlan == bridge.vlan)) {
			return Reply.lines(g ? "Error: bridge add FAILED, bridge-interface-record " + name + " already exists"
					: "% bridge add FAILED, bridge " + name + " vlan " + bridge.vlan + " already exists");
		}
		bridges.add(bridge);
		if (g) {
			return Reply.lines("Adding bridge on " + bridge.iface, "Created bridge-interface-record " + name);
		}
		return Reply.lines(bridge.onu != null ? "Adding bridge " + name + " vlan " + bridge.vlan
				: "Adding bridge " + name + " vlan " + bridge.vlan + " " + bridge.vlanMode.toLowerCase() + " " + bridge.type, "Ok");
	}

	private Reply bridgeShow(List<Bridge> shown) {
		List<String> lines = new ArrayList<>();
		if (g) {
			lines.add("Orig");
			lines.add("Type VLAN/SLAN VLAN/SLAN Physical           Bridge                           St  Table Data");
			lines.add("-".repeat(95));
			for (Bridge bridge : shown) {
				lines.add(String.format("%-4s%-9s%-14s %-18s %-32s %s", bridgeAbbreviation(bridge), bridge.vlanMode,
						bridge.vlan + (bridge.slan != null ? "/" + bridge.slan : ""), bridge.iface.replaceAll("-(?=\\d)", "/"), bridgeName(bridge),
						bridgeState(bridge)));
			}
			lines.add(shown.size() + " Bridge Interfaces displayed");
		} else {
			lines.add("Type      VLAN      Mode      Interface                    Status");
			for (Bridge bridge : shown) {
				lines.add(String.format("%-9s %-9s %-9s %-28s %s", bridgeAbbreviation(bridge), bridge.vlan + "/" + (bridge.slan != null ? bridge.slan : "--"),
						bridge.vlanMode, bridgeName(bridge), bridgeState(bridge)));
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	/**
	 * The ONU side of each GPON bridge, one line per UNI port.
	 */
	private Reply bridgeShowOnu() {
		List<String> lines = new ArrayList<>();
		if (g) {
			lines.add("Orig");
			lines.add("ONU   GEM  ONU UNI  UNI VLAN/SLAN VLAN/SLAN Tbl Dir  Service Rg Mode   Bridge                          St");
			lines.add("-".repeat(102));
		} else {
			lines.add("Interface              UNI     UNI-VLAN  VLAN      Service  Status");
		}
		for (Bridge bridge : bridges) {
			if (bridge.onu == null) {
				continue;
			}
			for (String uni : bridge.unis.isEmpty() ? List.of(g ? "---" : "--") : bridge.unis) {
				lines.add(g ? "1/" + bridge.onu.port + "/" + bridge.onu.slot + "  " + bridge.gem + "  " + uni + "  ---  "
						+ bridge.uniVlan.replace("--", "----") + "/" + bridge.uniSlan.replace("--", "----") + " " + bridgeAbbreviation(bridge) + " "
						+ bridge.vlan + "  --- --- " + bridge.service + " " + (bridge.rgMode != null ? bridge.rgMode : "---") + " " + bridgeName(bridge)
						+ "  " + bridgeState(bridge)
						: String.format("%-22s %-7s %-9s %-9s %-8s %s", bridgeName(bridge), uni, bridge.uniVlan, "vlan " + bridge.vlan, bridge.service,
								bridgeState(bridge)));
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	// VoIP on the ONUs: the address each takes (ip-com profile and host address, 0.0.0.0 when it
	// asks DHCP) and a subscriber per FXS port

	private static final List<String> G_SERVERS = List.of("sipserver1", "sipserver2");
	private static final List<String> G_FEATURES = List.of("feat1", "feat-2");
	private static final List<String> G_MEDIA = List.of("media1", "media2");
	private static final List<String> G_IP_COMS = List.of("ipcom1", "ipcom2");

	private static final String VOIP_ONU = "(?:1/(\\d+)/(\\d+)|gpon (\\d+) onu (\\d+))";

	private Reply voipCommand(String cmd) {
		Matcher m;
		if ((m = match("cpe voip ip add " + VOIP_ONU + " ip-com(?:-profile)? (\\S+)\\s*(?:host-ip (\\S+))?", cmd)) != null) {
			Onu onu = onuAt(m, 1);
			if (onu == null || g && !G_IP_COMS.contains(m.group(5))) {
				return Reply.lines("Error: cpe voip ip add failed");
			}
			if (onu.voipIp != null) {
				return Reply.lines("Error: cpe voip ip entry already exists");
			}
			onu.voipIp = new String[] { m.group(5), m.group(6) != null ? m.group(6) : "0.0.0.0" };
			return Reply.lines(g ? "Service has been created" : "Ok");
		}
		if ((m = match("cpe voip ip delete " + VOIP_ONU, cmd)) != null) {
			Onu onu = onuAt(m, 1);
			if (onu == null || onu.voipIp == null) {
				return Reply.lines(g ? "Error: cpe voip ip entry not found" : "% cpe voip ip entry not found");
			}
			onu.voipIp = null;
			return Reply.lines(g ? "Service has been deleted" : "Ok");
		}
		if ((m = match("cpe voip ip show(?: 1/(\\d+)/(\\d+))?", cmd)) != null) {
			List<String> lines = new ArrayList<>();
			lines.add(g ? "CPE      Idx  IP Address     Profile" : "Interface        IP Address     Profile");
			for (Onu onu : onus) {
				if (onu.voipIp != null && (m.group(1) == null || onu == onuAt(m, 1))) {
					lines.add(g ? String.format("1/%d/%d    1    %-14s %d", onu.port, onu.slot, onu.voipIp[1], G_IP_COMS.indexOf(onu.voipIp[0]) + 1)
							: String.format("%-16s %-14s %s", iface(onu), onu.voipIp[1], onu.voipIp[0]));
				}
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if ((m = match("cpe voip (add|modify|delete|show) " + VOIP_ONU + "(?:/| fxsport )([12])\\s*(.*)", cmd)) != null) {
			Onu onu = onuAt(m, 2);
			int fxs = Integer.parseInt(m.group(6));
			if (onu == null) {
				return Reply.lines("Error: cpe not found");
			}
			java.util.LinkedHashMap<String, String> subscriber = onu.subscribers.get(fxs);
			String action = m.group(1);
			if (subscriber == null && !action.equals("add") || subscriber != null && action.equals("add")) {
				return Reply.lines((g ? "Error: " : "% ") + "voip-subscriber entry " + (subscriber == null ? "not found" : "already exists"));
			}
			if (action.equals("delete")) {
				onu.subscribers.remove(fxs);
				return Reply.lines(g ? "Service has been deleted" : "Deleting subscriber " + fxs);
			}
			if (action.equals("show")) {
				return g ? Reply.lines("Admin  RxGain  TxGain  Server  Features  Media",
						String.format("%-6s %-7s %-7s %-7d %-9d %d", subscriber.get("admin-state"), subscriber.get("rx-gain"), subscriber.get("tx-gain"),
								G_SERVERS.indexOf(subscriber.get("voip-server-profile")) + 1, G_FEATURES.indexOf(subscriber.get("voip-features-profile")) + 1,
								G_MEDIA.indexOf(subscriber.get("voip-media-profile")) + 1),
						"Dial Number   : " + subscriber.get("dial-number"), "Username      : " + subscriber.get("username"))
						: Reply.lines("Admin  Server      Media", String.format("%-6s %-11s %s", subscriber.get("admin-state"),
								subscriber.get("voip-server-profile"), subscriber.get("voip-media-profile")),
								"Dial Number     : " + subscriber.getOrDefault("dial-number", subscriber.get("username")),
								"Username        : " + subscriber.get("username"), "Password        : " + subscriber.get("password"),
								"Rx Gain         : " + subscriber.get("rx-gain") + " / " + subscriber.get("tx-gain"));
			}
			if (subscriber == null) {
				subscriber = new java.util.LinkedHashMap<>();
				onu.subscribers.put(fxs, subscriber);
			}
			Matcher argument = Pattern.compile("(\\S+) (\"[^\"]*\"|\\S+)").matcher(m.group(7));
			while (argument.find()) {
				subscriber.put(argument.group(1), argument.group(2).replace("\"", ""));
			}
			return Reply.lines(g ? "Service has been " + (action.equals("add") ? "created" : "modified") : "Adding subscriber " + fxs);
		}
		return null;
	}

	/**
	 * The Pelretra8820i's add dialog: each answer is followed by the next field's prompt.
	 */
	private Reply addGtpField(long id, java.util.LinkedHashMap<String, String> fields, int index) {
		if (index == GTP_FIELDS.length) {
			gtps.put(id, fields);
			return Reply.lines("Successfully added gpon-traffic-profile " + id);
		}
		return Reply.ask(fieldPrompt(GTP_FIELDS[index], fields), answer -> {
			if (answer.equals("q")) {
				return Reply.lines("Record not saved.");
			}
			if (!answer.isEmpty()) {
				fields.put(GTP_FIELDS[index], answer);
			}
			return addGtpField(id, fields, index + 1);
		});
	}

	private Reply voiceProfileCommand(String cmd) {
		Matcher m;
		if (cmd.equals("cpe voip server show all") || cmd.equals("cpe voip server show")) {
			return g ? Reply.lines("Index  Name        Transport  Port  Expiry  Status   Profile", "=====================================================",
					" 1     sipserver1  udp        5060  3600    enabled  default", "=====================================================",
					" 2     sipserver2  udp        5060  3600    enabled  default")
					: Reply.lines("================", "Profile name: sipA", "Address: 10.0.0.10", "================", "Profile name: sipB", "Address: 10.0.0.11");
		}
		if (cmd.equals("cpe voip media show all") || cmd.equals("cpe voip media show")) {
			return g ? Reply.lines("Index  Name     Status   Codec  Ptime", "1  media1  enabled  g711a  20", "2  media2  disabled  g729  20")
					: Reply.lines("Name     Status   VAD", "mediaA  enabled  vad enabled", "mediaB  disabled vad disabled");
		}
		if (g && cmd.equals("cpe voip features show all")) {
			return Reply.lines("Name: feat1", "Call waiting: enabled", "Name: feat-2");
		}
		if (cmd.equals("cpe ip ip-com show all") || cmd.equals("cpe voip ip ip-com show all")) {
			return Reply.lines("Index  Name       Mode    Gateway", "=====  =========  ======  ========", "1      ipcom1     static  10.0.0.1",
					"2      ipcom2     dhcp    0.0.0.0", "2 entries found.");
		}
		if ((m = match("cpe ip ip-com show (ipcom[12])", cmd)) != null) {
			boolean first = m.group(1).equals("ipcom1");
			return Reply.lines("Index  Name    Mode    Gateway", "=====  ======  ======  ========",
					(first ? "1      ipcom1  static  10.0.0.1" : "2      ipcom2  dhcp    0.0.0.0"), "Net Mask: 255.255.255.0");
		}
		if ((m = match("cpe rg wan ip-com show (ipcom[12])", cmd)) != null) {
			return Reply.lines("Name: " + m.group(1), "Net Mask: 255.255.255.0");
		}
		if (!g && cmd.equals("cpe voip ip-com show")) {
			return Reply.lines("Profile name: ipcomA dhcp", "Profile name: ipcomB static");
		}
		return null;
	}

	// Alarm configuration records, read with an editor (one field per line, then Save) and
	// changed with "update <record> field = value ... <target>"

	private java.util.LinkedHashMap<String, String> record(String name, String target) {
		return records.computeIfAbsent(name + " " + target, key -> {
			java.util.LinkedHashMap<String, String> fields = new java.util.LinkedHashMap<>();
			if (name.equals("system")) {
				fields.put("syscontact", "");
				fields.put("sysname", "olt-standin");
				fields.put("alarm-levels-enabled", "critical+major+minor+warning");
				fields.put("outletTemperatureHighThreshold", "65");
				fields.put("outletTemperatureLowThreshold", "0");
			} else if (name.equals("gpon-olt-config")) {
				fields.put("admin-status", "up");
				fields.put("rogue-onu-detection", "backgroundprocess");
			} else {
				fields.put("line-status-traps", "linkonly");
				fields.put("link-status-alarm-severity", "major");
				fields.put("us-rx-power-high-threshold", "-8");
				fields.put("us-rx-power-low-threshold", "-28");
			}
			return fields;
		});
	}

	private Reply configCommand(String cmd) {
		Matcher m;
		if ((m = match("update (system|gpon-olt-config|gpon-olt-onu-config) (\\S+)", cmd)) != null) {
			String name = m.group(1);
			String target = m.group(2);
			java.util.LinkedHashMap<String, String> fields = record(name, target);
			List<String> names = new ArrayList<>(fields.keySet());
			return Reply.askAfter(name + " " + target + "\r\nPlease provide the following: [q]uit.\r\n", fieldPrompt(names.get(0), fields),
					answer -> editField(fields::putAll, new java.util.LinkedHashMap<>(fields), names, 0, answer, false));
		}
		if ((m = match("update (system|gpon-olt-config|gpon-olt-onu-config) (.* = .*) (\\S+)", cmd)) != null) {
			java.util.LinkedHashMap<String, String> fields = record(m.group(1), m.group(3));
			Matcher assignment = Pattern.compile("(\\S+) = (\\S+)").matcher(m.group(2));
			while (assignment.find()) {
				fields.put(assignment.group(1), assignment.group(2));
			}
			return Reply.lines("Record updated.");
		}
		if ((m = match("port show alarm (1-1-\\d+-0/x?eth)", cmd)) != null) {
			java.util.LinkedHashMap<String, String> port = portAlarm(m.group(1));
			return Reply.lines("Interface        Status   Severity", String.format("%-16s %-8s %s", m.group(1), port.get("status"),
					port.get("status").equals("enabled") ? port.get("severity").toUpperCase() : "DISABLED"));
		}
		if ((m = match("port config alarm (1-1-\\d+-0/x?eth) (status|severity) (\\w+)", cmd)) != null) {
			java.util.LinkedHashMap<String, String> port = portAlarm(m.group(1));
			if (m.group(2).equals("status")) {
				port.put("status", m.group(3) + "d");
				return Reply.lines("Status Trap " + m.group(3) + "d for " + m.group(1));
			}
			port.put("severity", m.group(3));
			return Reply.lines("Alarm severity level " + m.group(3) + " set for " + m.group(1));
		}
		return null;
	}

	private java.util.LinkedHashMap<String, String> portAlarm(String target) {
		return records.computeIfAbsent("port-alarm " + target, key -> {
			java.util.LinkedHashMap<String, String> fields = new java.util.LinkedHashMap<>();
			fields.put("status", "enabled");
			fields.put("severity", "major");
			return fields;
		});
	}

	private static String fieldPrompt(String name, java.util.Map<String, String> fields) {
		return name + ": " + "-".repeat(Math.max(3, 32 - name.length())) + "> {" + fields.get(name) + "}: ";
	}

	/**
	 * One answer in the editor: an empty line keeps the value, q quits, anything else is the new
	 * value; after the last field comes the Save question, and s hands the edited record to save.
	 */
	private Reply editField(java.util.function.Consumer<java.util.LinkedHashMap<String, String>> save,
			java.util.LinkedHashMap<String, String> edited, List<String> names, int index, String answer, boolean newRecord) {
		if (answer.equals("q")) {
			return Reply.lines("Record not saved.");
		}
		if (!answer.isEmpty()) {
			edited.put(names.get(index), answer);
		}
		if (index + 1 < names.size()) {
			return Reply.ask(fieldPrompt(names.get(index + 1), edited), next -> editField(save, edited, names, index + 1, next, newRecord));
		}
		return saveQuestion(save, edited, names, newRecord);
	}

	private Reply saveQuestion(java.util.function.Consumer<java.util.LinkedHashMap<String, String>> save,
			java.util.LinkedHashMap<String, String> edited, List<String> names, boolean newRecord) {
		return Reply.ask("....................\r\nSave " + (newRecord ? "new record" : "changes") + "? [s]ave, [c]hange or [q]uit: ", answer -> {
			if (answer.equals("s")) {
				save.accept(edited);
				return Reply.lines(newRecord ? "New record saved." : "Record updated.");
			}
			if (answer.equals("q")) {
				return Reply.lines("Record not saved.");
			}
			if (answer.equals("c")) {
				return Reply.ask(fieldPrompt(names.get(0), edited), next -> editField(save, edited, names, 0, next, newRecord));
			}
			return saveQuestion(save, edited, names, newRecord);
		});
	}

	// OLT status

	private Reply cardStats() {
		if (g) {
			return Reply.lines("-------------- cpu % utilization ------------ --------- memory (KB) ---------- ---- uptime ---- --- s/w version ---",
					"slot idle usage high services framework low   % used   total     peak    avail  status  ddd:hh:mm:ss",
					"1    92   8     0    2        3         1     41.50    1048576   500000  613410 1       " + uptime() + "    MXK " + softwareVersion);
		}
		return Reply.lines("Slot  Idle  Usage  Mem%  Total(KB)  Free(KB)  MemStatus  Temp  Fans  Uptime       SwVersion",
				"====  ====  =====  ====  =========  ========  =========  ====  ====  ===========  =========",
				"1     90    10     45    524288     288358    1          45    3     " + uptime() + "   " + softwareVersion);
	}

	private String uptime() {
		long seconds = (System.currentTimeMillis() - bootTime) / 1000;
		return String.format("%d:%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
	}

	private Reply oltShowPort() {
		List<String> lines = new ArrayList<>();
		if (g) {
			lines.add("Port  Temp(C)  Voltage(V)  Bias(mA)  TxPower(dBm)  Status");
			for (int port = 1; port <= 8; port++) {
				// The port readings are fixed and depend only on whether the port has ONUs, where
				// a real OLT reports measured values for each port.
				lines.add(portHasOnus(port) ? " 1/" + port + "   45       3.30        20        2.50          OK"
						: " 1/" + port + "   44       3.29        21        2.41          LOS");
			}
		} else {
			lines.add("Port  Temperature  Voltage   Bias    TxPower    RxPower      Status");
			for (int port = 1; port <= 8; port++) {
				lines.add(portHasOnus(port) ? " " + port + "    45 C         3.30 V    20 mA   2.50 dBm   -20.10 dBm   OK "
						: " " + port + "    -            -         -       -          -            LOS ");
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	private Reply alarmShow() {
		List<String> lines = new ArrayList<>();
		if (g) {
			lines.add("ActiveAlarmCurrentCount         :" + alarms.size());
			lines.add("AlarmTotalCount                 :" + alarms.size());
			lines.add("ClearAlarmTotalCount            :0");
			lines.add("OverflowAlarmTableCount         :0");
			lines.add("ResourceId                  AlarmType                                  AlarmSeverity");
			for (String[] alarm : alarms) {
				lines.add(String.format("%-27s %-42s %s", alarm[0], alarm[1], alarm[2]));
			}
		} else {
			lines.add("Alarm Count               : " + alarms.size());
			lines.add("History Count             : " + alarmHistory.size());
			int index = 1;
			for (String[] alarm : alarms) {
				lines.add(index++ + "   " + alarm[1] + "   " + alarm[0] + "   -   " + alarm[2] + "   " + alarm[3]);
			}
			for (String[] alarm : alarmHistory) {
				lines.add(index++ + "   " + alarm[1] + "   " + alarm[0] + "   -   " + alarm[2] + "   " + alarm[3]);
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
	}

	private Reply dirPub() {
		List<String> lines = new ArrayList<>();
		for (String[] file : files) {
			lines.add(String.format("-rw-rw-rw-   1 0 0 %10s Jan 15 2024 %s", file[1], file[0]));
		}
		lines.add(files.size() + " files");
		return Reply.lines(lines.toArray(new String[0]));
	}

	private boolean hasFile(String name) {
		return files.stream().anyMatch(file -> file[0].equals(name));
	}

	// helpers

	private void setClock(String text, String pattern) {
		try {
			clockOffset = new SimpleDateFormat(pattern).parse(text).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Asks the questions one after the other and hands the answers, joined by spaces, to the action.
	 */
	private Reply questions(String[] asked, Function<String, Reply> action) {
		return askFrom(asked, 0, "", action);
	}

	private Reply askFrom(String[] asked, int index, String answers, Function<String, Reply> action) {
		return Reply.ask(asked[index], answer -> {
			String all = answers.isEmpty() ? answer : answers + " " + answer;
			synchronized (this) {
				return index + 1 < asked.length ? askFrom(asked, index + 1, all, action) : action.apply(all);
			}
		});
	}

	private static Matcher match(String regex, String cmd) {
		Matcher m = Pattern.compile(regex).matcher(cmd);
		return m.matches() ? m : null;
	}
}
