/*
 * IP addressing mode: DHCP or STATIC, with no fields.
 */
package br.com.pelretra.imn.model.enumeration;

public enum IpMode { DHCP, STATIC }
