/*
 * Five bridge type constants with no fields or lookups.
 */
package br.com.pelretra.imn.model.enumeration;

public enum BridgeType { DOWNLINK, UPLINK, INTRALINK, TLS, RLINK }
