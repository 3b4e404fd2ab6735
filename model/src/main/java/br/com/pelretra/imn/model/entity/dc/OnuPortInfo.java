/*
 * Pairs an ONU port number with its OnuPortType, set through the two-argument constructor or the
 * setters.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.OnuPortType;

public class OnuPortInfo {
	/**
	 * After the no-argument constructor the number is 0 and the type is null until set.
	 */
	private int portNumber;
	private OnuPortType portType;

	public OnuPortInfo() {
		super();
	}

	public OnuPortInfo(int portNumber, OnuPortType portType) {
		this.portNumber = portNumber;
		this.portType = portType;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public OnuPortType getPortType() {
		return portType;
	}

	public void setPortType(OnuPortType portType) {
		this.portType = portType;
	}

	@Override
	public String toString() {
		// Output is labelled PortInfo, not the class name.
		return "PortInfo [portNumber=" + portNumber + ", portType=" + portType + "]";
	}
	
	
}
