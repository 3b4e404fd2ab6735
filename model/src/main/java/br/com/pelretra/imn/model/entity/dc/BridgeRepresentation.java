/*
 * Pairs a bridge name with its interface string. The no-argument constructor leaves both null for
 * code that fills them through setters, and the two-argument constructor sets both at once.
 */
package br.com.pelretra.imn.model.entity.dc;

public class BridgeRepresentation {

	private String name;
	private String bridgeInterface;

	public BridgeRepresentation() {
		super();
	}

	public BridgeRepresentation(String name, String bridgeInterface) {
		super();
		this.name = name;
		this.bridgeInterface = bridgeInterface;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBridgeInterface() {
		return bridgeInterface;
	}

	public void setBridgeInterface(String bridgeInterface) {
		this.bridgeInterface = bridgeInterface;
	}

	@Override
	public String toString() {
		return "BridgeRepresentation [name=" + name + ", bridgeInterface=" + bridgeInterface + "]";
	}

}
