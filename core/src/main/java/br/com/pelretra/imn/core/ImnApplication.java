package br.com.pelretra.imn.core;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts IMN. The scan covers br.com.pelretra.imn.core only: ImnCoreConfiguration imports the
 * data-access, REST and device-communication configurations, and a scan of devicecommunication
 * would define its composers a second time.
 */
@SpringBootApplication
public class ImnApplication {

	public static void main(String[] args) {
		// Runs the Spring context with this class as the source, so auto-configuration and the
		// scan start from its package.
		SpringApplication.run(ImnApplication.class, args);
	}
}
