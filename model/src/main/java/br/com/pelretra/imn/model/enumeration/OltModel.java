package br.com.pelretra.imn.model.enumeration;

/**
 * Model Olts
 */
public enum OltModel { Zhone8820G, OLT8820G, Pelretra8820i }
