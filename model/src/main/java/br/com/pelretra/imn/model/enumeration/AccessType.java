/*
 * Two remote access protocols, SSH and TELNET, as plain constants without fields.
 */
package br.com.pelretra.imn.model.enumeration;

public enum AccessType { SSH, TELNET }
