/*
 * Holds an alarm-show result in two separate slots, one for each device-specific entity type
 * (8820G and 8820i). Nothing links the slots, so either, both or neither may be set.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.AlarmShow8820G;
import br.com.pelretra.imn.model.entity.AlarmShow8820i;

public class AlarmShowVm {
	private AlarmShow8820G alarmShow8820G;
	private AlarmShow8820i alarmShow8820i;

	public AlarmShow8820G getAlarmShow8820G() {
		return alarmShow8820G;
	}
	public void setAlarmShow8820G(AlarmShow8820G alarmShow8820G) {
		this.alarmShow8820G = alarmShow8820G;
	}
	public AlarmShow8820i getAlarmShow8820i() {
		return alarmShow8820i;
	}
	public void setAlarmShow8820i(AlarmShow8820i alarmShow8820i) {
		this.alarmShow8820i = alarmShow8820i;
	}
}
