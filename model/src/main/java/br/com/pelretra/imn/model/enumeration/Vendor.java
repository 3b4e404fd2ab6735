/*
 * Vendors whose id and text are identical strings. Lookups ignore case and fall back to TERCEIROS.
 */
package br.com.pelretra.imn.model.enumeration;

public enum Vendor {
	
	ZNTS("ZNTS", "ZNTS"),
	ITBS("ITBS", "ITBS"),
	TERCEIROS("TERCEIROS", "TERCEIROS");

	private final String vendorId;
	private final String text;

	private Vendor(String vendorId, String text) {
		this.vendorId = vendorId;
		this.text = text;
	}

	public String getVendorId() {
		return vendorId;
	}
	
	public String getText() {
		return text;
	}

	/**
	 * No match, null included, returns TERCEIROS instead of throwing, so "terceiros" and "xyz"
	 * give the same result.
	 */
	public static Vendor fromVendorId(String vendorId) {
		for (Vendor vendor : values()) {
            if (vendor.vendorId.equalsIgnoreCase(vendorId)) {
                return vendor;
            }
        }
        return Vendor.TERCEIROS;
    }
	
	public static Vendor fromText(String vendorText) {
		for (Vendor vendor : values()) {
			if (vendor.text.equalsIgnoreCase(vendorText)) {
				return vendor;
			}
		}
		return Vendor.TERCEIROS;
	}
	
	/**
	 * True only for "ZNTS" in any case; null gives false.
	 */
	public static Boolean isZNTS(String vendor) {
		return ZNTS.getText().equalsIgnoreCase(vendor);
	}
	
	public static Boolean isITBS(String vendor) {
		return ITBS.getText().equalsIgnoreCase(vendor);
	}
}
