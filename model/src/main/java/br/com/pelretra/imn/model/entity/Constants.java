package br.com.pelretra.imn.model.entity;

/**
 * Values shared by every part of the application. Read by static initializers and by the logback
 * property definer, so nothing here may depend on Spring.
 */
public final class Constants {

	/**
	 * This is fixed once at class load, and every OS-dependent path below picks its form from it.
	 */
	public static final boolean OS_WINDOWS = System.getProperty("os.name").toLowerCase().startsWith("windows");

	/**
	 * Windows counterpart of /usr/bin/imn/logs/, with the trailing separator.
	 */
	public static final String WINDOWS_LOG_DIRECTORY_PATH = "C:\\imn\\logs\\";

	/**
	 * No trailing separator: callers add File.separator or "/olt_backup/". It is also the TFTP root.
	 */
	public static final String APPLICATION_DATA_DIRECTORY = OS_WINDOWS ? "C:\\imn\\data" : "/usr/bin/imn/data";

	/**
	 * Holds the password recovery mail templates.
	 */
	public static final String APPLICATION_CONFIG_DIRECTORY = OS_WINDOWS ? "C:\\imn\\config" : "/usr/bin/imn/config";

	/**
	 * Port lists, one entry per port number; PortStatsComposer sends one command per entry.
	 */
	public static final int[] GPON_PORT_RANGE = { 1, 2, 3, 4, 5, 6, 7, 8 };
	public static final int[] ZHONE_GE1_PORT_RANGE = { 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * The first value must stay 10: the device names port 11 xeth2 (11 % (10 - 1)).
	 */
	public static final int[] ZHONE_GE10_PORT_RANGE = { 10, 11 };
	/**
	 * Each vendor has its own arrays because the numbering differs: Zhone GE1 starts at 2,
	 * Pelretra GE1 at 1.
	 */
	public static final int[] PELRETRA_GE1_PORT_RANGE = { 1, 2, 3, 4, 5, 6, 7, 8 };
	public static final int[] PELRETRA_GE10_PORT_RANGE = { 1, 2 };

	public static final Integer USER_MAX_SIMULTANEOUS_ACCESS = 10;

	/**
	 * Days of CPU and memory history shown.
	 */
	public static final Integer HISTORY_SHOW_DATA_INTERVAL = 7;

	/**
	 * The private constructor keeps this a holder of constants only.
	 */
	private Constants() {
	}
}
