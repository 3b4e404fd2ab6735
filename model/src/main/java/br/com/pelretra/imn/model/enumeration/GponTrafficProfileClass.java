/*
 * Two traffic profile classes, UBR and CBR, as plain constants.
 */
package br.com.pelretra.imn.model.enumeration;

public enum GponTrafficProfileClass { UBR, CBR }
