/*
 * Maps one GEM port of an OLT to an optional GPON traffic profile, stored in
 * imn.gpon_encapsulation_method. A given port value may appear only once per OLT, as the unique
 * constraint on the OLT and port columns enforces. The constructors set only the port and the
 * profile, so the OLT must be assigned with setOlt before persisting, since it is required.
 * Equality and hashing use the id together with the port, the OLT and the profile.
 */
package br.com.pelretra.imn.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(schema = "imn", name = "gpon_encapsulation_method", uniqueConstraints = @UniqueConstraint(columnNames = { "fk_olt_id", "gem_port" }))
public class GponEncapsulationMethod implements Serializable {

    private static final long serialVersionUID = -3754289667567858786L;

    @Id
    @GenericGenerator(name = "pk_gpon_encapsulation_method_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
            @Parameter(name = "table_name", value = "gpon_encapsulation_method"),
            @Parameter(name = "sequence_name", value = "pk_gpon_encapsulation_method_id_seq"),
            @Parameter(name = "increment_size", value = "1") })
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_gpon_encapsulation_method_id_seq")
    @Column(name = "pk_gpon_encapsulation_method_id")
    private Integer id;

    // Stored as text of up to 20 characters rather than as a number. Comparisons and the per-OLT
    // uniqueness check therefore work on exact strings, so "1" and "01" count as different ports.
    @NotNull
    @Size(max = 20)
    @Column(name = "gem_port", length = 20, nullable = false)
    private String gemPort;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "fk_olt_id", nullable = false)
    private Olt olt;

    // Optional link to a traffic profile; the one-argument constructor leaves it null.
    @ManyToOne
    @JoinColumn(name = "fk_gpon_traffic_profile_id")
    private GponTrafficProfile gponTrafficProfile;

    public GponEncapsulationMethod() {
        super();
    }

    public GponEncapsulationMethod(String gemPort) {
        this(gemPort, null);
    }

    public GponEncapsulationMethod(String gemPort, GponTrafficProfile gponTrafficProfile) {
        this.gemPort = gemPort;
        this.gponTrafficProfile = gponTrafficProfile;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGemPort() {
        return gemPort;
    }

    public void setGemPort(String gemPort) {
        this.gemPort = gemPort;
    }

    public Olt getOlt() {
        return olt;
    }

    public void setOlt(Olt olt) {
        this.olt = olt;
    }

    public GponTrafficProfile getGponTrafficProfile() {
        return gponTrafficProfile;
    }

    public void setGponTrafficProfile(GponTrafficProfile gponTrafficProfile) {
        this.gponTrafficProfile = gponTrafficProfile;
    }

    // Hashes the referenced profile and OLT through their own hashCode methods, so the result
    // depends on those objects as well as on the id. The hash changes once persistence assigns the
    // id.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((gponTrafficProfile == null) ? 0 : gponTrafficProfile.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((gemPort == null) ? 0 : gemPort.hashCode());
        result = prime * result + ((olt == null) ? 0 : olt.hashCode());
        return result;
    }

    // Requires an exact class match, then compares profile, id, port and OLT null-safely. Two
    // unsaved instances with equal port, OLT and profile are equal, because both ids are null.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GponEncapsulationMethod other = (GponEncapsulationMethod) obj;
        if (gponTrafficProfile == null) {
            if (other.gponTrafficProfile != null)
                return false;
        } else if (!gponTrafficProfile.equals(other.gponTrafficProfile))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (gemPort == null) {
            if (other.gemPort != null)
                return false;
        } else if (!gemPort.equals(other.gemPort))
            return false;
        if (olt == null) {
            if (other.olt != null)
                return false;
        } else if (!olt.equals(other.olt))
            return false;
        return true;
    }

    // Embeds the string forms produced by the OLT's and the profile's own toString methods.
    @Override
    public String toString() {
        return "GponEncapsulationMethod [id=" + id + ", gemPort=" + gemPort + ", olt=" + olt + ", gponTrafficProfile=" + gponTrafficProfile + "]";
    }

}
