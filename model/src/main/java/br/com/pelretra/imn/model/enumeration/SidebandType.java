/*
 * Two sideband constants, LOWER and UPPER, with no fields.
 */
package br.com.pelretra.imn.model.enumeration;

public enum SidebandType { LOWER, UPPER }
