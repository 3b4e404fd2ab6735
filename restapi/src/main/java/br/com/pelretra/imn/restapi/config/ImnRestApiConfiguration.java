/*
 * Registers the mapper that turns the REST layer's known exceptions into status codes and JSON
 * error bodies as a Spring bean.
 */
package br.com.pelretra.imn.restapi.config;

import br.com.pelretra.imn.restapi.exception.mappers.KnownExceptionsMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ImnRestApiConfiguration {

    @Bean
    public KnownExceptionsMapper knownExceptionMapper() {
        return new KnownExceptionsMapper();
    }
}
