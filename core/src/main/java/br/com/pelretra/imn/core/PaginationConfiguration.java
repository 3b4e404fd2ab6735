/*
 * Declares an empty Spring configuration class that registers no beans.
 */
package br.com.pelretra.imn.core;

import org.springframework.context.annotation.Configuration;

@Configuration
public class PaginationConfiguration {}
