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
	private long bootTime = System.currentTimeMillis();
	private String softwareVersion;
	private boolean autoService;
	private boolean autoProvisioning;
	private final List<String[]> files = new ArrayList<>();
	private final List<String[]> alarms = new ArrayList<>();
	private final List<String[]> alarmHistory = new ArrayList<>();
	private final List<Onu> onus = new ArrayList<>();
	private final List<Onu> discovered = new ArrayList<>();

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

		Onu(int port, int slot, String vendor, String serial, String model) {
			this.port = port;
			this.slot = slot;
			this.vendor = vendor;
			this.serial = serial;
			this.model = model;
			this.profile = "pelretra-" + model.toLowerCase();
		}
	}

	Device(boolean g, String user, String password) {
		this.g = g;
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
		files.add(new String[] { g ? "mx1u19x.bin" : "firmware.bin", "10485760", "2024-01-15" });
		files.add(new String[] { "backup.txt", "2048", "2024-01-15" });
		alarms.clear();
		alarms.add(new String[] { g ? "1-1-1-2/gpononu" : "gpon 1 onu 2", "los", "critical", "2024-01-02 10:00:00" });
		alarms.add(new String[] { g ? "1-1-3-0/eth" : "gpon 2 onu 1", g ? "linkdown" : "dying gasp", "major", "2024-01-02 10:01:00" });
		alarmHistory.clear();
		alarmHistory.add(new String[] { "gpon 1 onu 1", "los", "minor", "2024-01-01 09:00:00" });
		onus.clear();
		onus.add(new Onu(1, 1, "ITBS", "ABCD0001", "1420G"));
		onus.add(new Onu(1, 2, "ITBS", "ABCD0002", "121AC"));
		onus.add(new Onu(2, 1, "ITBS", "ABCD0003", "1420G"));
		onus.get(1).online = false;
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
		if (cmd.equals("alarm clear")) {
			alarmHistory.clear();
			alarms.clear();
			return Reply.lines("Alarms cleared");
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
		Reply onuReply = onuCommand(cmd);
		if (onuReply != null) {
			return onuReply;
		}
		return Reply.lines("Error: invalid command: " + cmd);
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
			lines.add("!");
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (cmd.equals("onu status")) {
			return confirmedOnG(this::onuStatus);
		}
		Matcher m;
		if (g && (m = match("port description list 1/1/(\\d+)", cmd)) != null) {
			List<String> lines = new ArrayList<>();
			for (Onu onu : onus) {
				if (onu.port == Integer.parseInt(m.group(1))) {
					lines.add(iface(onu) + "/gpononu     " + onu.description);
				}
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		if (!g && cmd.equals("onu description show")) {
			List<String> lines = new ArrayList<>();
			for (Onu onu : onus) {
				lines.add(iface(onu) + "    " + onu.description);
			}
			return Reply.lines(lines.toArray(new String[0]));
		}
		return null;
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
			lines.add(String.format("%-4d %-9s YES      %-6s %s %s   ME   %s", index++, iface(onu), onu.model, onu.vendor, onu.serial, onu.profile));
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
				lines.add(onu.online ? String.format("%-10s Up          %-7s %-6s 2.10 dBm   -20.50 dBm  1.234", iface(onu), onu.vendor, onu.model)
						: String.format("%-10s Down        %-7s -      -          -           -", iface(onu), onu.vendor));
			}
		} else {
			for (int port = 1; port <= 8; port++) {
				lines.add("GPON " + port);
				lines.add("ID  Serial      Status    Uptime    TxPower     RxPower       Distance");
				for (Onu onu : onus) {
					if (onu.port == port) {
						lines.add(onu.online ? String.format("%-3d %-11s active    01:02:03  -1.50 dBm   -20.50 dBm    1.23", onu.slot, onu.serial)
								: String.format("%-3d %-11s inactive  -         -           -             -", onu.slot, onu.serial));
					}
				}
			}
		}
		return Reply.lines(lines.toArray(new String[0]));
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
