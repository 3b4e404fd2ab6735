/*
 * Port families, each with a fixed minimum and maximum port number set once by private setters in
 * the constructor. GE1_ZHONE spans 2 to 9.
 */
package br.com.pelretra.imn.model.enumeration;

public enum PortType {

	GPON(1, 8), GE1(1, 8), GE1_ZHONE(2, 9), GE10(1,2);
	
	private int minPort;
	private int maxPort;

	private PortType(int min, int max) {
		setMinPort(min);
		setMaxPort(max);
	}

	public int getMinPort() {
		return minPort;
	}

	private void setMinPort(int minPort) {
		this.minPort = minPort;
	}
	
	public int getMaxPort() {
		return maxPort;
	}

	private void setMaxPort(int maxPort) {
		this.maxPort = maxPort;
	}
}
