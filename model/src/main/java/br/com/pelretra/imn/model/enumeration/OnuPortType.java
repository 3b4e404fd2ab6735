/*
 * Three port kinds, ETH, WLAN and RG, as plain constants.
 */
package br.com.pelretra.imn.model.enumeration;

public enum OnuPortType { ETH, WLAN, RG }
