/*
 * Persists a GPON traffic profile read from an OLT and defines when two profiles are the same. The
 * thirteen-argument constructor, for OLT8820G profiles, chains to the eight-argument one, for
 * 8820i profiles, then adds the fields only the 8820G reports. equals and hashCode use the
 * database id once either side has one. Otherwise they use the device's gtpId together with the
 * owning OLT's id, read through oltId.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.enumeration.GponTrafficProfileClass;
import br.com.pelretra.imn.model.enumeration.GponTrafficProfileDbaExtraUsBwType;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A GPON traffic profile as the OLT holds it; gtpId is the device's own id, id the database's.
 */
@Entity
@Table(name = "gpon_traffic_profile", schema = "imn")
public class GponTrafficProfile implements Serializable {

	private static final long serialVersionUID = -2710347362093158872L;

	@Id
	@GenericGenerator(name = "pk_gpon_traffic_profile_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "gpon_traffic_profile"),
			@Parameter(name = "sequence_name", value = "pk_gpon_traffic_profile_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_gpon_traffic_profile_id_seq")
	@Column(name = "pk_gpon_traffic_profile_id")
	private Integer id;

	/**
	 * gtpId and olt are required. The single-argument constructor sets only gtpId, so that
	 * instance needs setOlt before it can be saved.
	 */
	@NotNull
	@Column(name = "gtp_id", nullable = false)
	private Integer gtpId;

	@Size(max = 80)
	@Column(name = "name", length = 80)
	private String name;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_olt_id", nullable = false)
	private Olt olt;

	/**
	 * Bandwidth fields are Integer and stay null for profiles that do not report them. Their
	 * setters take int, so once a value is set it cannot be cleared back to null through a setter.
	 */
	@Column(name = "guaranteed_upstream_bw")
	private Integer guaranteedUpstreamBw;

	@Enumerated(EnumType.STRING)
	@Column(name = "traffic_class", length = 30)
	private GponTrafficProfileClass trafficClass;

	// Primitive, so rows of models that do not use them read as false, not null.
	@Column(name = "compensated")
	private boolean compensated;

	@Column(name = "shared")
	private boolean shared;

	@Column(name = "dba_enabled")
	private boolean dbaEnabled;

	@Column(name = "dba_fixed_us_ubr_bw")
	private Integer dbaFixedUsUbrBw;

	@Column(name = "dba_fixed_us_cbr_bw")
	private Integer dbaFixedUsCbrBw;

	@Column(name = "dba_assured_us_bw")
	private Integer dbaAssuredUsBw;

	@Column(name = "dba_max_us_bw")
	private Integer dbaMaxUsBw;

	@Enumerated(EnumType.STRING)
	@Column(name = "dba_extra_us_bw_type", length = 30)
	private GponTrafficProfileDbaExtraUsBwType dbaExtraUsBwType;

	//Empty constructor for hibernate
	public GponTrafficProfile() {
	}

	public GponTrafficProfile(Integer gtpId) {
		this.gtpId = gtpId;
	}

	// OLT8820G profiles
	public GponTrafficProfile(Integer gtpId, String name, Olt olt, Integer guaranteedUpstreamBw,
			GponTrafficProfileClass trafficClass, Boolean compensated, Boolean shared, Boolean dbaEnabled,
			Integer dbaFixedUsUbrBw, Integer dbaFixedUsCbrBw, Integer dbaAssuredUsBw, Integer dbaMaxUsBw,
			GponTrafficProfileDbaExtraUsBwType dbaExtraUsBwType) {
		// The chained call sets the fields shared by both models, then the 8820G-only fields
		// follow. Boolean.TRUE.equals maps both null and false to false: for example,
		// compensated=null and shared=true give compensated false and shared true.
		this(gtpId, name, olt, dbaFixedUsUbrBw, dbaFixedUsCbrBw, dbaAssuredUsBw, dbaMaxUsBw, dbaExtraUsBwType);
		this.guaranteedUpstreamBw = guaranteedUpstreamBw;
		this.trafficClass = trafficClass;
		this.compensated = Boolean.TRUE.equals(compensated);
		this.shared = Boolean.TRUE.equals(shared);
		this.dbaEnabled = Boolean.TRUE.equals(dbaEnabled);
	}

	// 8820i profiles
	public GponTrafficProfile(Integer gtpId, String name, Olt olt, Integer dbaFixedUsUbrBw, Integer dbaFixedUsCbrBw,
			Integer dbaAssuredUsBw, Integer dbaMaxUsBw, GponTrafficProfileDbaExtraUsBwType dbaExtraUsBwType) {
		this.gtpId = gtpId;
		this.name = name;
		this.olt = olt;
		this.dbaFixedUsUbrBw = dbaFixedUsUbrBw;
		this.dbaFixedUsCbrBw = dbaFixedUsCbrBw;
		this.dbaAssuredUsBw = dbaAssuredUsBw;
		this.dbaMaxUsBw = dbaMaxUsBw;
		this.dbaExtraUsBwType = dbaExtraUsBwType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGtpId() {
		return gtpId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonIgnore
	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}

	public Integer getGuaranteedUpstreamBw() {
		return guaranteedUpstreamBw;
	}

	public void setGuaranteedUpstreamBw(int guaranteedUpstreamBw) {
		this.guaranteedUpstreamBw = guaranteedUpstreamBw;
	}

	public GponTrafficProfileClass getTrafficClass() {
		return trafficClass;
	}

	public void setTrafficClass(GponTrafficProfileClass trafficClass) {
		this.trafficClass = trafficClass;
	}

	public boolean isCompensated() {
		return compensated;
	}

	public void setCompensated(boolean compensated) {
		this.compensated = compensated;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isDbaEnabled() {
		return dbaEnabled;
	}

	public void setDbaEnabled(boolean dbaEnabled) {
		this.dbaEnabled = dbaEnabled;
	}

	public Integer getDbaFixedUsUbrBw() {
		return dbaFixedUsUbrBw;
	}

	public void setDbaFixedUsUbrBw(int dbaFixedUsUbrBw) {
		this.dbaFixedUsUbrBw = dbaFixedUsUbrBw;
	}

	public Integer getDbaFixedUsCbrBw() {
		return dbaFixedUsCbrBw;
	}

	public void setDbaFixedUsCbrBw(int dbaFixedUsCbrBw) {
		this.dbaFixedUsCbrBw = dbaFixedUsCbrBw;
	}

	public Integer getDbaAssuredUsBw() {
		return dbaAssuredUsBw;
	}

	public void setDbaAssuredUsBw(int dbaAssuredUsBw) {
		this.dbaAssuredUsBw = dbaAssuredUsBw;
	}

	public Integer getDbaMaxUsBw() {
		return dbaMaxUsBw;
	}

	public void setDbaMaxUsBw(int dbaMaxUsBw) {
		this.dbaMaxUsBw = dbaMaxUsBw;
	}

	public GponTrafficProfileDbaExtraUsBwType getDbaExtraUsBwType() {
		return dbaExtraUsBwType;
	}

	public void setDbaExtraUsBwType(GponTrafficProfileDbaExtraUsBwType dbaExtraUsBwType) {
		this.dbaExtraUsBwType = dbaExtraUsBwType;
	}

	// Stored profiles are equal by database id; parsed ones, which have none, by device id and
	// OLT id.
	@Override
	public boolean equals(Object other) {
		// instanceof also rejects null, so no separate null check is needed.
		if (!(other instanceof GponTrafficProfile)) {
			return false;
		}
		GponTrafficProfile gtp = (GponTrafficProfile) other;
		if (gtp == this) {
			return true;
		}
		// If either side has an id, the ids alone decide. A stored profile with id 5 never equals
		// an unsaved one with the same gtpId and OLT, because Objects.equals(5, null) is false.
		if (id != null || gtp.id != null) {
			return Objects.equals(id, gtp.id);
		}
		// When both are unsaved, gtpId 3 on OLT 7 equals gtpId 3 on OLT 7 but not gtpId 3 on OLT
		// 8. Two profiles whose OLT is missing or unsaved compare on gtpId alone.
		return Objects.equals(gtpId, gtp.gtpId) && Objects.equals(oltId(), gtp.oltId());
	}

	@Override
	public int hashCode() {
		// Mirrors equals, so equal profiles hash alike. The hash switches from the gtpId and OLT
		// pair to the id once the database assigns an id, so a profile kept in a hash set across
		// its save is afterwards looked up under a different hash.
		return id != null ? id.hashCode() : Objects.hash(gtpId, oltId());
	}

	/**
	 * Returns null when there is no OLT or the OLT has no id yet, so equals, hashCode and toString
	 * work on partly built profiles.
	 */
	private Integer oltId() {
		return olt != null ? olt.getId() : null;
	}

	@Override
	public String toString() {
		// Prints the OLT by id only, so the associated Olt is never rendered in full.
		return "GponTrafficProfile [id=" + id + ", gtpId=" + gtpId + ", name=" + name + ", oltId=" + oltId()
				+ ", trafficClass=" + trafficClass + ", dbaMaxUsBw=" + dbaMaxUsBw + "]";
	}

}
