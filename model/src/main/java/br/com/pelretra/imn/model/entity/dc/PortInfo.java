package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.PortType;

/**
 * One OLT port: its number and type; the no-arg constructor leaves the type null and the number 0.
 */
public class PortInfo {
	private int portNumber;
	private PortType portType;

	public PortInfo() {
		super();
	}

	/**
	 * The number is unboxed into the int field, so a null portNumber throws NullPointerException
	 * here.
	 */
	public PortInfo(Integer portNumber, PortType portType) {
		this.portNumber = portNumber;
		this.portType = portType;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public PortType getPortType() {
		return portType;
	}

	public void setPortType(PortType portType) {
		this.portType = portType;
	}

	@Override
	public String toString() {
		return "PortInfo [portNumber=" + portNumber + ", portType=" + portType + "]";
	}
	
}
