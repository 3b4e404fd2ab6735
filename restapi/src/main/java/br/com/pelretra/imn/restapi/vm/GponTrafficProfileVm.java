/*
 * Flattens a GPON traffic profile entity and the OLT it belongs to into a plain bean of boxed
 * values. The entity constructor copies the profile's own fields and pulls the OLT's id, name and
 * model name out of its nested object. It then rewrites the three boolean flags according to the
 * OLT model. The no-argument constructor and the setters let the same bean be filled field by
 * field instead.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.enumeration.GponTrafficProfileClass;
import br.com.pelretra.imn.model.enumeration.GponTrafficProfileDbaExtraUsBwType;
import br.com.pelretra.imn.model.enumeration.OltModel;

public class GponTrafficProfileVm
{
	private Integer						id;
	/**
	 * Copied from the entity's getGtpId(), separately from id, which comes from getId(); nothing
	 * here checks the two against each other.
	 */
	private Integer						gtpId;
	private String						name;
	private Integer						oltId;
	private String						oltName;
	/**
	 * Holds the enum constant's name() text rather than the OltModel itself, so a value given to
	 * setOltModel is not checked against the enum.
	 */
	private String						oltModel;
	private Integer						guaranteedUpstreamBw;
	private GponTrafficProfileClass		trafficClass;
	/**
	 * Boxed so that null can be stored; the constructor relies on this in the 8820i branch, where
	 * false becomes null.
	 */
	private Boolean						compensated;
	private Boolean						shared;
	private Boolean						dbaEnabled;
	private Integer						dbaFixedUsUbrBw;
	private Integer						dbaFixedUsCbrBw;
	private Integer						dbaAssuredUsBw;
	private Integer						dbaMaxUsBw;
	private GponTrafficProfileDbaExtraUsBwType	dbaExtraUsBwType;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public GponTrafficProfileVm()
	{
	}

	/**
	 * Needs gtp, its OLT and the OLT's model to be non-null. getOlt() is dereferenced for the id,
	 * name and model, and name() is called on the model, so a profile with no OLT or a null model
	 * throws NullPointerException before any flag is copied.
	 */
	public GponTrafficProfileVm(GponTrafficProfile gtp)
	{
		this.id = gtp.getId();
		this.gtpId = gtp.getGtpId();
		this.name = gtp.getName();
		this.oltId = gtp.getOlt().getId();
		this.oltName = gtp.getOlt().getName();
		this.oltModel = gtp.getOlt().getModel().name();

		this.guaranteedUpstreamBw = gtp.getGuaranteedUpstreamBw();
		this.trafficClass = gtp.getTrafficClass();

		// On the 8820i, flags that are off are left null instead of false
		if (OltModel.Pelretra8820i.equals(gtp.getOlt().getModel()))
		{
			// Each ternary yields Boolean.TRUE or null: an entity with compensated true and shared
			// false gives compensated=true and shared=null.
			this.compensated = (gtp.isCompensated() ? gtp.isCompensated() : null);
			this.shared = (gtp.isShared() ? gtp.isShared() : null);
			this.dbaEnabled = (gtp.isDbaEnabled() ? gtp.isDbaEnabled() : null);
		}
		else
		{
			// Every model other than 8820i keeps false as false, so the same profile on another
			// model gives shared=false instead of null.
			this.compensated = gtp.isCompensated();
			this.shared = gtp.isShared();
			this.dbaEnabled = gtp.isDbaEnabled();
		}

		// The DBA bandwidth values and the extra-bandwidth type are copied unchanged for every
		// model, even when dbaEnabled ends up false or null.
		this.dbaFixedUsUbrBw = gtp.getDbaFixedUsUbrBw();
		this.dbaFixedUsCbrBw = gtp.getDbaFixedUsCbrBw();
		this.dbaAssuredUsBw = gtp.getDbaAssuredUsBw();
		this.dbaMaxUsBw = gtp.getDbaMaxUsBw();
		this.dbaExtraUsBwType = gtp.getDbaExtraUsBwType();
	}

	public Integer getId()
	{
		return this.id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Integer getGtpId()
	{
		return this.gtpId;
	}

	public void setGtpId(Integer gtpId)
	{
		this.gtpId = gtpId;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Integer getOltId()
	{
		return this.oltId;
	}

	public void setOltId(Integer oltId)
	{
		this.oltId = oltId;
	}

	public Integer getGuaranteedUpstreamBw()
	{
		return this.guaranteedUpstreamBw;
	}

	public void setGuaranteedUpstreamBw(Integer guaranteedUpstreamBw)
	{
		this.guaranteedUpstreamBw = guaranteedUpstreamBw;
	}

	public GponTrafficProfileClass getTrafficClass()
	{
		return this.trafficClass;
	}

	public void setTrafficClass(GponTrafficProfileClass trafficClass)
	{
		this.trafficClass = trafficClass;
	}

	public Boolean getCompensated()
	{
		return this.compensated;
	}

	public void setCompensated(Boolean compensated)
	{
		this.compensated = compensated;
	}

	public Boolean getShared()
	{
		return this.shared;
	}

	public void setShared(Boolean shared)
	{
		this.shared = shared;
	}

	public Boolean getDbaEnabled()
	{
		return this.dbaEnabled;
	}

	public void setDbaEnabled(Boolean dbaEnabled)
	{
		this.dbaEnabled = dbaEnabled;
	}

	public Integer getDbaFixedUsUbrBw()
	{
		return this.dbaFixedUsUbrBw;
	}

	public void setDbaFixedUsUbrBw(Integer dbaFixedUsUbrBw)
	{
		this.dbaFixedUsUbrBw = dbaFixedUsUbrBw;
	}

	public Integer getDbaFixedUsCbrBw()
	{
		return this.dbaFixedUsCbrBw;
	}

	public void setDbaFixedUsCbrBw(Integer dbaFixedUsCbrBw)
	{
		this.dbaFixedUsCbrBw = dbaFixedUsCbrBw;
	}

	public Integer getDbaAssuredUsBw()
	{
		return this.dbaAssuredUsBw;
	}

	public void setDbaAssuredUsBw(Integer dbaAssuredUsBw)
	{
		this.dbaAssuredUsBw = dbaAssuredUsBw;
	}

	public Integer getDbaMaxUsBw()
	{
		return this.dbaMaxUsBw;
	}

	public void setDbaMaxUsBw(Integer dbaMaxUsBw)
	{
		this.dbaMaxUsBw = dbaMaxUsBw;
	}

	public GponTrafficProfileDbaExtraUsBwType getDbaExtraUsBwType()
	{
		return this.dbaExtraUsBwType;
	}

	public void setDbaExtraUsBwType(GponTrafficProfileDbaExtraUsBwType dbaExtraUsBwType)
	{
		this.dbaExtraUsBwType = dbaExtraUsBwType;
	}

	public String getOltName() {
		return oltName;
	}

	public void setOltName(String oltName) {
		this.oltName = oltName;
	}

	public String getOltModel() {
		return oltModel;
	}

	public void setOltModel(String oltModel) {
		this.oltModel = oltModel;
	}

	/**
	 * Lists every field and prints null flags as "null", so the 8820i null-versus-false difference
	 * shows in logs.
	 */
	@Override
	public String toString() {
		return "GponTrafficProfileVm [id=" + id + ", gtpId=" + gtpId + ", name=" + name + ", oltId=" + oltId + ", oltName="
				+ oltName + ", oltModel=" + oltModel + ", guaranteedUpstreamBw=" + guaranteedUpstreamBw + ", trafficClass="
				+ trafficClass + ", compensated=" + compensated + ", shared=" + shared + ", dbaEnabled=" + dbaEnabled
				+ ", dbaFixedUsUbrBw=" + dbaFixedUsUbrBw + ", dbaFixedUsCbrBw=" + dbaFixedUsCbrBw + ", dbaAssuredUsBw="
				+ dbaAssuredUsBw + ", dbaMaxUsBw=" + dbaMaxUsBw + ", dbaExtraUsBwType=" + dbaExtraUsBwType + "]";
	}
}
