/*
 * Empty Spring controller bean that defines no request handlers.
 */
package br.com.pelretra.imn.core.controller;

import org.springframework.stereotype.Controller;

@Controller
public class OnuController {
}
