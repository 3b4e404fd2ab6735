/*
 * Builds a display summary of one OLT from the OLT entity, an already chosen most critical alarm,
 * and three device status objects. Card stats supply the uptime, memory state and software
 * version. The shelf monitor supplies the temperature and cooler states, and the date-time status
 * supplies the device clock. The constructor turns these raw values into ready-to-show strings and
 * booleans, so the getters and setters afterwards only move those values.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.DeviceCardStatsStatus;
import br.com.pelretra.imn.model.entity.dc.DeviceShelfCtrlMonitorStatus;
import br.com.pelretra.imn.model.entity.dc.DeviceShowDateTimeStatus;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.CardMemoryStatus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

public final class OltDetailsVm
{
	private Integer			id;
	private String			name;
	private String			ip;
	private AlarmSeverity		mostCriticalAlarm;
	private String			uptime;
	private String			temperature;
	private String			date;
	private String			time;
	private boolean			cardMemoryStatus;
	private boolean			coolerStatusA;
	private boolean			coolerStatusB;
	private boolean			coolerStatusC;
	private String			softwareVersion;
	private DecimalFormat		formatter;
	private DecimalFormatSymbols	formatterSymbol;
	private Boolean			automatedProvisioning;
	private Boolean			autoService;

	public OltDetailsVm()
	{
	}

	/**
	 * All four object arguments must be non-null, and dcss.getUpTime() must have the
	 * days:hours:minutes form, or construction throws.
	 */
	public OltDetailsVm(Olt olt, AlarmSeverity mostCriticalAlarm, DeviceCardStatsStatus dcss, DeviceShelfCtrlMonitorStatus dscms, DeviceShowDateTimeStatus dsdts)
	{
		this.id = olt.getId();
		this.name = olt.getName();
		this.ip = olt.getIp();
		this.mostCriticalAlarm = mostCriticalAlarm;

		// This call must come before the temperature line, which would otherwise use a null
		// formatter; setFormatterPattern has already stored the same object in the field.
		this.formatter = this.setFormatterPattern();

		this.uptime = uptimeFormatter(dcss.getUpTime());
		// True when either memory status is OK; any other value gives false, and so does null,
		// since equals on an enum constant returns false for null.
		this.cardMemoryStatus = CardMemoryStatus.FLASH_MEM_OK.equals(dcss.getCardMemoryStatus()) || CardMemoryStatus.RAM_MEM_OK.equals(dcss.getCardMemoryStatus());
		this.softwareVersion = dcss.getSoftwareVersion();

		// "##.0" always prints exactly one decimal and no leading zero below one: 45.26 becomes
		// "45.3 °C", and 0.5 becomes ".5 °C".
		this.temperature = formatter.format(dscms.getTemperature()) + " °C";

		this.coolerStatusA = dscms.isCoolerAOk();
		this.coolerStatusB = dscms.isCoolerBOk();
		this.coolerStatusC = dscms.isCoolerCOk();

		// Date and time are both taken from the same device instant and formatted in the JVM's
		// default time zone, with the time on a 24-hour clock.
		this.date = new SimpleDateFormat("yyyy-MM-dd").format(dsdts.getDeviceDateTime().getTime());
		this.time = new SimpleDateFormat("HH:mm").format(dsdts.getDeviceDateTime().getTime());

		this.automatedProvisioning = olt.isAutomatedProvisioning();
		this.autoService = olt.isAutoService();
	}

	public Integer getId()
	{
		return this.id;
	}

	public void setId(Integer oltId)
	{
		this.id = oltId;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIp()
	{
		return this.ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public AlarmSeverity getMostCriticalAlarm()
	{
		return this.mostCriticalAlarm;
	}

	public void setMostCriticalAlarm(AlarmSeverity mostCriticalAlarm)
	{
		this.mostCriticalAlarm = mostCriticalAlarm;
	}

	public String getUptime()
	{
		return this.uptime;
	}

	public void setUptime(String uptime)
	{
		this.uptime = uptime;
	}

	public String getTemperature()
	{
		return this.temperature;
	}

	public void setTemperature(String temperature)
	{
		this.temperature = temperature;
	}

	public String getDate()
	{
		return this.date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getTime()
	{
		return this.time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public boolean isCardMemoryStatus()
	{
		return this.cardMemoryStatus;
	}

	public void setCardMemoryStatus(boolean cardMemoryStatus)
	{
		this.cardMemoryStatus = cardMemoryStatus;
	}

	public boolean isCoolerStatusA()
	{
		return this.coolerStatusA;
	}

	public void setCoolerStatusA(boolean coolerStatusA)
	{
		this.coolerStatusA = coolerStatusA;
	}

	public boolean isCoolerStatusB()
	{
		return this.coolerStatusB;
	}

	public void setCoolerStatusB(boolean coolerStatusB)
	{
		this.coolerStatusB = coolerStatusB;
	}

	public boolean isCoolerStatusC()
	{
		return this.coolerStatusC;
	}

	public void setCoolerStatusC(boolean coolerStatusC)
	{
		this.coolerStatusC = coolerStatusC;
	}

	public String getSoftwareVersion()
	{
		return this.softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion)
	{
		this.softwareVersion = softwareVersion;
	}

	/**
	 * Starts from the default locale's symbols and replaces only the decimal separator with '.',
	 * so the output does not switch to a comma under a locale such as pt-BR. Each call replaces
	 * both stored fields.
	 */
	public DecimalFormat setFormatterPattern()
	{
		this.formatter = new DecimalFormat("##.0");
		this.formatterSymbol = DecimalFormatSymbols.getInstance();
		this.formatterSymbol.setDecimalSeparator('.');
		this.formatter.setDecimalFormatSymbols(formatterSymbol);

		return this.formatter;
	}

	// Expects "days:hours:minutes"
	public String uptimeFormatter(String uptime)
	{

		// Parts after the third are ignored. Fewer than three parts throw
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		String[] time = uptime.split(":");
		Integer days = Integer.parseInt(time[0]);
		Integer hours = Integer.parseInt(time[1]);
		Integer minutes = Integer.parseInt(time[2]);
		String uptimeFormated = "";

		// Zero or negative days drop the day part. This branch pads hours to width 2 and minutes
		// to width 3, while the other pads minutes to width 2: "2:5:7" gives "2d  5h   7min", and
		// "0:5:7" gives "5h  7min".
		if(days > 0) {
			uptimeFormated = String.format("%1$dd %2$2dh %3$3dmin", days, hours, minutes);
		} else {
			uptimeFormated = String.format("%1$dh %2$2dmin", hours, minutes);
		}

		return uptimeFormated;
	}

	public Boolean isAutomatedProvisioning()
	{
		return automatedProvisioning;
	}

	public void setAutomatedProvisioning(Boolean automatedProvisioning)
	{
		this.automatedProvisioning = automatedProvisioning;
	}

	public Boolean isAutoService()
	{
		return autoService;
	}

	public void setAutoService(Boolean autoService)
	{
		this.autoService = autoService;
	}


	@Override
	public String toString()
	{
		return "OltDetailsVm{" +
				"id=" + id +
				", name=" + name +
				", ip=" + ip +
				", mostCriticalAlarm=" + mostCriticalAlarm +
				", uptime=" + uptime +
				", temperature=" + temperature +
				", date=" + date +
				", time=" + time +
				", cardMemoryStatus=" + cardMemoryStatus +
				", coolerStatusA=" + coolerStatusA +
				", coolerStatusB=" + coolerStatusB +
				", coolerStatusC=" + coolerStatusC +
				", softwareVersion=" + softwareVersion +
				", formatter=" + formatter +
				", formatterSymbol=" + formatterSymbol +
				", automatedProvisioning=" + automatedProvisioning +
				", autoService=" + autoService +
				'}';
	}
}
