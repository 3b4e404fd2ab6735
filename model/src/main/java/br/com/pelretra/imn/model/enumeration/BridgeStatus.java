/*
 * Bridge port states, each with a three-letter abbreviation and a full text. The three static
 * lookups scan values() ignoring case. They throw IllegalArgumentException when nothing matches,
 * and null input falls into that case.
 */
package br.com.pelretra.imn.model.enumeration;

public enum BridgeStatus {

	Up("UP", "UP"), 
	Down("DWN", "DOWN"), 
	Blocked("BLK", "BLOCKED"),	
	Learn("LRN", "LEARN"), 
	Listen("LST", "LISTEN"), 
	Forwarding("FWD", "FORWARDING"), 
	Discarding("DIS", "DISCARDING"), 
	NoOnu("NON", "NOONU");

	private final String abbr;
	private final String text;

	private BridgeStatus(String abbr, String text) {
		this.abbr = abbr;
		this.text = text;
	}

	public String getAbbr() {
		return abbr;
	}

	public String getText() {
		return text;
	}

	/**
	 * Matches the abbreviation only, so fromAbbr("fwd") gives Forwarding but
	 * fromAbbr("FORWARDING") throws.
	 */
	public static BridgeStatus fromAbbr(String abbr) throws IllegalArgumentException {
		for (BridgeStatus bridgeStatus : values()) {
            if (bridgeStatus.abbr.equalsIgnoreCase(abbr)) {
                return bridgeStatus;
            }
        }
        throw new IllegalArgumentException("No BridgeStatus with abbr " + abbr + " found");
    }
	
	/**
	 * Accepts either form, so "LRN" and "learn" both give Learn. Constants are tried in declared
	 * order.
	 */
	public static BridgeStatus from(String bridgeStatusText) throws IllegalArgumentException {
		for (BridgeStatus bridgeStatus : values()) {
            if (bridgeStatus.text.equalsIgnoreCase(bridgeStatusText) || bridgeStatus.abbr.equalsIgnoreCase(bridgeStatusText)) {
                return bridgeStatus;
            }
        }
        throw new IllegalArgumentException("No BridgeStatus " + bridgeStatusText + " found");
    }
	
	/**
	 * Matches the full text only, so "DIS" throws here even though from accepts it.
	 */
	public static BridgeStatus fromText(String text) throws IllegalArgumentException {
		for (BridgeStatus bridgeStatus : values()) {
            if (bridgeStatus.text.equalsIgnoreCase(text)) {
                return bridgeStatus;
            }
        }
        throw new IllegalArgumentException("No BridgeStatus " + text + " found");
    }

}
