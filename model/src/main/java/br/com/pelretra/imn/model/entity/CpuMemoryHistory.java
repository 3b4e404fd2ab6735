/*
 * Records one sample of CPU and memory usage for an OLT at a given moment, as a row of
 * imn.cpu_memory_history keyed by a sequence-generated id. The three-argument constructor fills in
 * the measurement only. The OLT must be attached with setOlt before the row passes validation,
 * because it is required. In JSON output the OLT is hidden and the timestamp is formatted, while
 * the software version travels alongside without being stored.
 */
package br.com.pelretra.imn.model.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(schema = "imn", name = "cpu_memory_history")
public class CpuMemoryHistory implements Serializable {

    /**
     * Stays null until the sequence assigns it on persist; with an increment size of 1, each row
     * takes one sequence value.
     */
    @Id
    @GenericGenerator(name = "pk_cm_history_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
            @Parameter(name = "table_name", value = "bridge"), @Parameter(name = "sequence_name", value = "pk_cm_history_id_seq"),
            @Parameter(name = "increment_size", value = "1") })
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_cm_history_id_seq")
    @Column(name = "pk_cm_history_id")
    private Integer id;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "fk_olt_id", nullable = false)
    private Olt olt;

    @NotNull
    @Column(name = "date_time", nullable = false, columnDefinition = "timestamptz")
    private Calendar dateTime;

    /**
     * Bean Validation rejects null and any value outside 0 to 100 inclusive, so a reading of 100.5
     * fails; the cpu field below follows the same range.
     */
    @NotNull
    @Min(0)
    @Max(100)
    @Column(name = "memory", nullable = false)
    private Double memory;

    @NotNull
    @Min(0)
    @Max(100)
    @Column(name = "cpu", nullable = false)
    private Double cpu;
    
    /**
     * Not persisted; it stays null unless set, and toString leaves it out.
     */
    @Transient
    private String oltSoftwareVersion = null;

    public CpuMemoryHistory() {
    }

    public CpuMemoryHistory(Calendar dateTime, Double memory, Double cpu) {
        this.dateTime = dateTime;
        this.memory = memory;
        this.cpu = cpu;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Excluded from JSON output, so serialized samples carry no OLT object.
     */
    @JsonIgnore
    public Olt getOlt() {
        return olt;
    }

    public void setOlt(Olt olt) {
        this.olt = olt;
    }

    /**
     * "yyyy" is the calendar year in Java patterns; output is always rendered at GMT-3 whatever
     * the stored zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
    public Calendar getDateTime() {
        return dateTime;
    }

    public void setDateTime(Calendar dateTime) {
        this.dateTime = dateTime;
    }

    public Double getMemory() {
        return memory;
    }

    public void setMemory(Double memory) {
        this.memory = memory;
    }

    public Double getCpu() {
        return cpu;
    }

    public void setCpu(Double cpu) {
        this.cpu = cpu;
    }
    
    public String getOltSoftwareVersion() {
        return oltSoftwareVersion;
    }

    public void setOltSoftwareVersion(String oltSoftwareVersion) {
        this.oltSoftwareVersion = oltSoftwareVersion;
    }

    @Override
    public String toString() {
        return "CpuMemoryHistory [id=" + id + ", olt=" + olt + ", dateTime=" + dateTime + ", memory=" + memory + ", cpu=" + cpu + "]";
    }

}
