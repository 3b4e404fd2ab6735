/*
 * Pairs two lists of AlarmVm, the active alarms and the alarm history, into one response body. It
 * offers a constructor that sets both lists at once and a no-arg constructor for building it field
 * by field.
 */
package br.com.pelretra.imn.restapi.vm;

import java.util.List;

public class AlarmsVm {
	private List<AlarmVm> active;
	private List<AlarmVm> history;

	public AlarmsVm() {
	}

	/**
	 * The lists are stored by reference, so later changes made through the caller's list objects
	 * show up here.
	 */
	public AlarmsVm(List<AlarmVm> active, List<AlarmVm> history) {
		this.active = active;
		this.history = history;
	}

	public List<AlarmVm> getActive() {
		return active;
	}
	public void setActive(List<AlarmVm> active) {
		this.active = active;
	}
	public List<AlarmVm> getHistory() {
		return history;
	}
	public void setHistory(List<AlarmVm> history) {
		this.history = history;
	}

	@Override
	public String toString() {
		return "AlarmsVm [active=" + active + ", history=" + history + "]";
	}

}
