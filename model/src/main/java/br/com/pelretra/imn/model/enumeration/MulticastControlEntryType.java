/*
 * Three multicast control entry kinds: NORMAL, ALWAYSON and PERIODIC.
 */
package br.com.pelretra.imn.model.enumeration;

public enum MulticastControlEntryType { NORMAL, ALWAYSON, PERIODIC }
