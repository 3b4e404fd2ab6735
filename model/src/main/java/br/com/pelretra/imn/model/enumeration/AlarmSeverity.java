/*
 * Seven alarm severity constants, from NONE to OFFLINE, with no fields.
 */
package br.com.pelretra.imn.model.enumeration;

public enum AlarmSeverity { NONE, WARNING, MINOR, MAJOR, CRITICAL, ONLINE, OFFLINE }
