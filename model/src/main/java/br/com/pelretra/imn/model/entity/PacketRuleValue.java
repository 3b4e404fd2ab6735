/*
 * Maps one indexed name and value of a PacketRule to imn.packet_rule_value. A value can come from
 * a DevicePacketRuleValue, which supplies the index and value and leaves the rule and name to the
 * caller. Otherwise it is built whole by the four-argument constructor. Every field except the
 * sequence-drawn id can later be changed through setters.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleValue;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * One indexed value of a packet rule; name and value are never null.
 */
@Entity
@Table(name = "packet_rule_value", schema = "imn")
public class PacketRuleValue implements Serializable {

	private static final long serialVersionUID = -1408338066920530542L;

	@Id
	@GenericGenerator(name = "pk_packet_rule_value_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "packet_rule_value"),
			@Parameter(name = "sequence_name", value = "pk_packet_rule_value_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_packet_rule_value_id_seq")
	@Column(name = "pk_packet_rule_value_id")
	private Integer id;

	/**
	 * Required at validation and at insert, so a value built from a device value must get
	 * setPacketRule before it is saved.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_packet_rule_id", nullable = false)
	private PacketRule packetRule;

	@NotNull
	@Column(name = "index", nullable = false)
	private Integer index;

	@NotNull
	@Column(name = "name", length = 100, nullable = false)
	private String name = "";

	/**
	 * Starts empty, but the device constructor replaces it with whatever the device value holds.
	 */
	@NotNull
	@Column(name = "value", length = 255, nullable = false)
	private String value = "";

	//Empty constructor for hibernate
	public PacketRuleValue() {
	}

	// The caller sets the rule and the name.
	public PacketRuleValue(DevicePacketRuleValue devicePacketRuleValue) {
		this.index = devicePacketRuleValue.getIndex();
		this.value = devicePacketRuleValue.getValue();
	}

	/**
	 * index arrives as an int and is boxed here, so this constructor always stores a non-null
	 * index.
	 */
	public PacketRuleValue(PacketRule packetRule, int index, String name, String value) {
		this.packetRule = packetRule;
		this.index = index;
		this.name = name;
		this.value = value;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public PacketRule getPacketRule() {
		return packetRule;
	}

	public void setPacketRule(PacketRule packetRule) {
		this.packetRule = packetRule;
	}

	public Integer getIndex() {
		return index;
	}

	/**
	 * Takes an int, so passing a null Integer throws a NullPointerException on unboxing, before
	 * the field changes.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "PacketRuleValue [id=" + id + ", index=" + index + ", name=" + name + ", value=" + value + "]";
	}

}
