/*
 * Carries an OLT's alarm configuration as a mutable bean: the OLT id, a list of severities, a
 * temperature window, and three nested per-port tables. One table holds rogue-ONU settings for
 * eight GPON ports, and two hold link-down severities for eight GE1 ports and two GE10 ports.
 * There is only the implicit no-argument constructor, so every field, the nested tables included,
 * starts null until a setter supplies it. The nested classes are non-static inner classes, so each
 * instance belongs to an enclosing OltAlarmConfigurationVm and is created through one.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.OnuRogue;

import java.util.List;

public class OltAlarmConfigurationVm
{
	private Integer				oltId;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through
	 * getSeverity().
	 */
	private List<AlarmSeverity>	severity;
	/**
	 * Max and min temperatures are kept as given; nothing here checks that min is below max or
	 * that either one is set.
	 */
	private Integer				maxTemperature;
	private Integer				minTemperature;
	/**
	 * Stays null until setOnuRogueGpon is called; the getter does not create an empty table.
	 */
	private OnuRogueGpon			onuRogueGpon;
	private PortLinkDownSeverityGE1		portLinkDownSeverityGE1;
	private PortLinkDownSeverityGE10	portLinkDownSeverityGE10;

	public Integer getOltId()
	{
		return this.oltId;
	}

	public void setOltId(Integer oltId)
	{
		this.oltId = oltId;
	}

	public List<AlarmSeverity> getSeverity()
	{
		return this.severity;
	}

	public void setSeverity(List<AlarmSeverity> severity)
	{
		this.severity = severity;
	}

	public Integer getMaxTemperature()
	{
		return this.maxTemperature;
	}

	public void setMaxTemperature(Integer maxTemperature)
	{
		this.maxTemperature = maxTemperature;
	}

	public Integer getMinTemperature()
	{
		return this.minTemperature;
	}

	public void setMinTemperature(Integer minTemperature)
	{
		this.minTemperature = minTemperature;
	}

	public PortLinkDownSeverityGE1 getPortLinkDownSeverityGE1()
	{
		return this.portLinkDownSeverityGE1;
	}

	/**
	 * Accepts any PortLinkDownSeverityGE1, which must have been created from some enclosing
	 * instance, as in outer.new PortLinkDownSeverityGE1(); that instance need not be this one.
	 */
	public void setPortLinkDownSeverityGE1(PortLinkDownSeverityGE1 portLinkDownSeverity)
	{
		this.portLinkDownSeverityGE1 = portLinkDownSeverity;
	}
	
	public PortLinkDownSeverityGE10 getPortLinkDownSeverityGE10()
	{
		return this.portLinkDownSeverityGE10;
	}

	public void setPortLinkDownSeverityGE10(PortLinkDownSeverityGE10 portLinkDownSeverity)
	{
		this.portLinkDownSeverityGE10 = portLinkDownSeverity;
	}
	
	public OnuRogueGpon getOnuRogueGpon()
	{
		return this.onuRogueGpon;
	}

	public void setOnuRogueGpon(OnuRogueGpon onuRogueGpon)
	{
		this.onuRogueGpon = onuRogueGpon;
	}

	
	/**
	 * The nested tables print through their own toString, or as "null" when they are not set.
	 */
	@Override
	public String toString()
	{
		return "OltAlarmConfigurationVm [oltId=" + oltId + ", severity=" + severity + ", maxTemperature=" + maxTemperature + ", minTemperature=" + minTemperature + ", onuRogueGpon=" + onuRogueGpon + ", portLinkDownSeverityGE1=" + portLinkDownSeverityGE1 + ", portLinkDownSeverityGE10=" + portLinkDownSeverityGE10 + "]";
	}


	/**
	 * Holds one OnuRogue value per GPON port, numbered 1 to 8 as separate fields rather than an
	 * array, so each port is reached only through its named getter and setter.
	 */
	public class OnuRogueGpon {
		private OnuRogue port1;
		private OnuRogue port2;
		private OnuRogue port3;
		private OnuRogue port4;
		private OnuRogue port5;
		private OnuRogue port6;
		private OnuRogue port7;
		private OnuRogue port8;
		public OnuRogue getPort1() {
			return port1;
		}
		public void setPort1(OnuRogue port1) {
			this.port1 = port1;
		}
		public OnuRogue getPort2() {
			return port2;
		}
		public void setPort2(OnuRogue port2) {
			this.port2 = port2;
		}
		public OnuRogue getPort3() {
			return port3;
		}
		public void setPort3(OnuRogue port3) {
			this.port3 = port3;
		}
		public OnuRogue getPort4() {
			return port4;
		}
		public void setPort4(OnuRogue port4) {
			this.port4 = port4;
		}
		public OnuRogue getPort5() {
			return port5;
		}
		public void setPort5(OnuRogue port5) {
			this.port5 = port5;
		}
		public OnuRogue getPort6() {
			return port6;
		}
		public void setPort6(OnuRogue port6) {
			this.port6 = port6;
		}
		public OnuRogue getPort7() {
			return port7;
		}
		public void setPort7(OnuRogue port7) {
			this.port7 = port7;
		}
		public OnuRogue getPort8() {
			return port8;
		}
		public void setPort8(OnuRogue port8) {
			this.port8 = port8;
		}
		@Override
		public String toString() {
			return "OnuRogueGpon [port1=" + port1 + ", port2=" + port2 + ", port3=" + port3 + ", port4=" + port4
					+ ", port5=" + port5 + ", port6=" + port6 + ", port7=" + port7 + ", port8=" + port8 + "]";
		}
	}

	/**
	 * Uses the same eight-port layout as OnuRogueGpon, but each port holds the AlarmSeverity for
	 * link-down on a GE1 port; unset ports stay null.
	 */
	public class PortLinkDownSeverityGE1 {
		private AlarmSeverity port1;
		private AlarmSeverity port2;
		private AlarmSeverity port3;
		private AlarmSeverity port4;
		private AlarmSeverity port5;
		private AlarmSeverity port6;
		private AlarmSeverity port7;
		private AlarmSeverity port8;
		public AlarmSeverity getPort1() {
			return port1;
		}
		public void setPort1(AlarmSeverity port1) {
			this.port1 = port1;
		}
		public AlarmSeverity getPort2() {
			return port2;
		}
		public void setPort2(AlarmSeverity port2) {
			this.port2 = port2;
		}
		public AlarmSeverity getPort3() {
			return port3;
		}
		public void setPort3(AlarmSeverity port3) {
			this.port3 = port3;
		}
		public AlarmSeverity getPort4() {
			return port4;
		}
		public void setPort4(AlarmSeverity port4) {
			this.port4 = port4;
		}
		public AlarmSeverity getPort5() {
			return port5;
		}
		public void setPort5(AlarmSeverity port5) {
			this.port5 = port5;
		}
		public AlarmSeverity getPort6() {
			return port6;
		}
		public void setPort6(AlarmSeverity port6) {
			this.port6 = port6;
		}
		public AlarmSeverity getPort7() {
			return port7;
		}
		public void setPort7(AlarmSeverity port7) {
			this.port7 = port7;
		}
		public AlarmSeverity getPort8() {
			return port8;
		}
		public void setPort8(AlarmSeverity port8) {
			this.port8 = port8;
		}
		@Override
		public String toString() {
			return "PortLinkDownSeverityGE1 [port1=" + port1 + ", port2=" + port2 + ", port3=" + port3 + ", port4=" + port4
					+ ", port5=" + port5 + ", port6=" + port6 + ", port7=" + port7 + ", port8=" + port8 + "]";
		}
	}

	/**
	 * A two-port variant for GE10 links, with the same per-field access and null default.
	 */
	public class PortLinkDownSeverityGE10 {
		private AlarmSeverity port1;
		private AlarmSeverity port2;
		public AlarmSeverity getPort1() {
			return port1;
		}

		public void setPort1(AlarmSeverity port1) {
			this.port1 = port1;
		}
		public AlarmSeverity getPort2() {
			return port2;
		}
		public void setPort2(AlarmSeverity port2) {
			this.port2 = port2;
		}
		@Override
		public String toString() {
			return "PortLinkDownSeverityGE10 [port1=" + port1 + ", port2=" + port2 + "]";
		}
	}
}
