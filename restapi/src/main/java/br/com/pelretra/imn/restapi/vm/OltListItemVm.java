/*
 * Summarizes an OLT for a list: its id, name, address and model, the alarm to show, and the id of
 * its GPON traffic profile, if it has one. When the OLT reports being offline, that state replaces
 * the alarm.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.OltModel;

public class OltListItemVm
{
	private int			id;
	private String			name;
	private String			ip;
	private OltModel		model;
	private AlarmSeverity		mostCriticalAlarm;
	private Integer		gtpCpeMgrId;

	/**
	 * Final and without a setter, so it keeps the value read from the OLT at construction.
	 */
	private final Boolean	onLine;

	public OltListItemVm(Olt olt, AlarmSeverity mostCriticalAlarm)
	{
		this.id = olt.getId();
		this.name = olt.getName();
		this.ip = olt.getIp();
		this.model = olt.getModel();
		this.mostCriticalAlarm = mostCriticalAlarm;

		this.onLine = olt.getOnLine();

		// Only an explicit false forces OFFLINE; a null online state keeps the severity that was
		// passed in.
		if ((this.onLine != null) && !this.onLine)
		{
			this.mostCriticalAlarm = AlarmSeverity.OFFLINE;
		}
		
		// Without a profile, gtpCpeMgrId stays null.
		if(olt.getGponTrafficProfile() != null)
		{
			this.gtpCpeMgrId = olt.getGponTrafficProfile().getId();
		}
	}

	public int getId()
	{
		return this.id;
	}

	public void setId(int oltId)
	{
		this.id = oltId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public Boolean getOnLine()
	{
		return this.onLine;
	}

	public AlarmSeverity getMostCriticalAlarm()
	{
		return this.mostCriticalAlarm;
	}

	public void setMostCriticalAlarm(AlarmSeverity mostCriticalAlarm)
	{
		this.mostCriticalAlarm = mostCriticalAlarm;
	}

	public OltModel getModel()
	{
		return this.model;
	}

	public void setModel(OltModel model)
	{
		this.model = model;
	}

	public Integer getGtpCpeMgrId()
	{
		return this.gtpCpeMgrId;
	}

	public void setGtpCpeMgrId(Integer gtpCpeMgrId)
	{
		this.gtpCpeMgrId = gtpCpeMgrId;
	}

	@Override
	public String toString()
	{
		// Leaves out ip and onLine.
		return "OltListItemVm [id=" + id + ", name=" + name + ", model=" + model + ", mostCriticalAlarm=" + mostCriticalAlarm + ", gtpCpeMgrId="
			+ gtpCpeMgrId + "]";
	}
}
