/*
 * Four port states, DOWN first, including two speed-specific UP states.
 */
package br.com.pelretra.imn.model.enumeration;

public enum PortStatus { DOWN, UP, UP_1G, UP_100M }
