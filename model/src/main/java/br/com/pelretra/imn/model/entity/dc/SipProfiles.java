/*
 * Collects SIP profile entries as three string lists (server, media and features), each growing
 * one entry at a time through its add method.
 */
package br.com.pelretra.imn.model.entity.dc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that holds information about SIP Profiles.
 *
 */
public class SipProfiles {
	
	private List<String> server = new ArrayList<>();
	
	private List<String> media = new ArrayList<>();
	
	private List<String> features = new ArrayList<>();
	
	/**
	 * Getters return read-only views, so new entries go through addServer, addMedia or addFeature.
	 */
	public List<String> getServer() {
		return Collections.unmodifiableList(this.server);
	}
	/**
	 * Replaces the list with the one given; later adds write into that list, so it must not be
	 * null and must accept add.
	 */
	public void setServer(List<String> server) {
		this.server = server;
	}
	public List<String> getMedia() {
		return Collections.unmodifiableList(this.media);
	}
	public void setMedia(List<String> media) {
		this.media = media;
	}
	public List<String> getFeatures() {
		return Collections.unmodifiableList(this.features);
	}
	public void setFeatures(List<String> features) {
		this.features = features;
	}

	public void addServer(String server) {
		this.server.add(server);
	}
	
	public void addMedia(String media) {
		this.media.add(media);
	}
	
	public void addFeature(String feature) {
		this.features.add(feature);
	}
	@Override
	public String toString() {
		return "SipProfiles [server=" + server + ", media=" + media + ", features=" + features
				+ "]";
	}

}
