package br.com.pelretra.imn.restapi.vm;

/**
 * The body of an error answer. cause is one of KnownExceptionsMapper's cause codes (0 when none);
 * a device error also names the equipment and what it printed.
 */
public class ExceptionVm {

	/**
	 * All fields are final and set only in the constructor, so an answer cannot change once built.
	 */
	private final int status;
	private final String message;
	private final int cause;
	private final String equipmentName;
	private final String printout;

	/**
	 * For errors not tied to a device; equipment name and printout stay null.
	 */
	public ExceptionVm(int status, String message, int cause) {
		this(status, message, cause, null, null);
	}

	public ExceptionVm(int status, String message, int cause, String equipmentName, String printout) {
		this.status = status;
		this.message = message;
		this.cause = cause;
		this.equipmentName = equipmentName;
		this.printout = printout;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getCause() {
		return cause;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public String getPrintout() {
		return printout;
	}

}
