/*
 * Two extra upstream bandwidth types, NONASSURED and BESTEFFORT.
 */
package br.com.pelretra.imn.model.enumeration;

public enum GponTrafficProfileDbaExtraUsBwType {NONASSURED, BESTEFFORT}
