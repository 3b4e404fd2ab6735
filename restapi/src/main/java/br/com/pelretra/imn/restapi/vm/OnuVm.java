/*
 * Minimal view of an Onu holding its id, name, profile text and description, built either from an
 * Onu entity or empty and filled through setters.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Onu;

public class OnuVm {
	/**
	 * A primitive int, so a default-constructed OnuVm reports id 0 rather than null.
	 */
	private int onuId;
	private String onuName;
	private String onuMeProfile;
	private String description;
	
	public OnuVm() {
		
	}
	
	public OnuVm(Onu onu) {
		this.onuId = onu.getId();
		this.onuName = onu.getName();
		// onu.getMeProfile() must be non-null; only its getText() value is kept.
		this.onuMeProfile = onu.getMeProfile().getText();
		this.description = onu.getDescription();
	}

	public int getOnuId() {
		return onuId;
	}

	public void setOnuId(int onuId) {
		this.onuId = onuId;
	}

	public String getOnuName() {
		return onuName;
	}

	public void setOnuName(String onuName) {
		this.onuName = onuName;
	}

	public String getOnuMeProfile() {
		return onuMeProfile;
	}

	public void setOnuMeProfile(String onuMeProfile) {
		this.onuMeProfile = onuMeProfile;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "OnuVm [onuId=" + onuId + ", onuName=" + onuName + ", onuMeProfile=" + onuMeProfile + ", description="
				+ description + "]";
	}
}
