/*
 * Read-only snapshot of a port for the REST layer: the port's own data is copied from a Port
 * entity, while the alarm count, most critical severity and authorized ONU count are supplied by
 * the caller. All fields are final with getters only, so a PortVm cannot change after
 * construction.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.PortStatus;
import br.com.pelretra.imn.model.enumeration.PortType;

public class PortVm {

	private final int portId;
	private final int oltId;
	private final PortStatus status;
	private final PortType type;
	private final int portNumber;
	private final int shelf;
	private final int slot;
	private final int totalActiveAlarms;
	private final AlarmSeverity mostCriticalAlarm;
	private final int totalAuthorizedOnus;

	/**
	 * port.getOlt() must be non-null, since only the OLT's id is copied.
	 */
	public PortVm(Port port, int totalActiveAlarms,AlarmSeverity mostCriticalAlarm, int totalAuthorizedOnus) {
		super();
		this.portId = port.getId();
		this.oltId = port.getOlt().getId();
		this.status = port.getStatus();
		this.type = port.getType();
		this.portNumber = port.getPortNumber();
		this.shelf = port.getShelf();
		this.slot = port.getSlot();
		// These three values are stored as passed; the constructor does not derive them from the
		// Port, so they match the port data only if the caller computed them for the same port.
		this.totalActiveAlarms = totalActiveAlarms;
		this.mostCriticalAlarm = mostCriticalAlarm;
		this.totalAuthorizedOnus = totalAuthorizedOnus;
	}

	public int getPortId() {
		return portId;
	}

	public int getOltId() {
		return oltId;
	}

	public PortStatus getStatus() {
		return status;
	}

	public PortType getType() {
		return type;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public int getShelf() {
		return shelf;
	}

	public int getSlot() {
		return slot;
	}

	public int getTotalActiveAlarms() {
		return totalActiveAlarms;
	}

	public AlarmSeverity getMostCriticalAlarm() {
		return mostCriticalAlarm;
	}

	public int getTotalAuthorizedOnus() {
		return totalAuthorizedOnus;
	}

	@Override
	public String toString() {
		return "PortVm [portId=" + portId + ", oltId=" + oltId + ", status=" + status + ", type=" + type
				+ ", portNumber=" + portNumber + ", shelf=" + shelf + ", slot=" + slot + ", totalActiveAlarms="
				+ totalActiveAlarms + ", mostCriticalAlarm=" + mostCriticalAlarm + ", totalAuthorizedOnus="
				+ totalAuthorizedOnus + "]";
	}

}
