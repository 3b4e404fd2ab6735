/*
 * Three responses to a rogue device: NONE, ALARM or SHUTDOWN.
 */
package br.com.pelretra.imn.model.enumeration;

public enum OnuRogue { NONE, ALARM, SHUTDOWN }
