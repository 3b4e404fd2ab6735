/*
 * Builds one DAO authentication provider and the HTTP rules of the REST login from the beans
 * declared here. The user details service loads users through UserBusiness, and the details
 * checker asks SpringSessionManagement before any password is compared. The single session
 * registry is filled by the filter chain and read by SpringSessionManagement. The session event
 * publisher keeps that registry in step with sessions the container ends.
 */
package br.com.pelretra.imn.core.config;

import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;
import br.com.pelretra.imn.core.business.UserBusiness;
import br.com.pelretra.imn.core.security.SpringSessionManagement;
import br.com.pelretra.imn.core.security.SpringUserDetailsChecker;
import br.com.pelretra.imn.core.security.SpringUserDetailsService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.authentication.dao.ReflectionSaltSource;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.session.HttpSessionEventPublisher;

/**
 * Session login for the REST clients: POST /login with username and password (form fields)
 * answers 200 or 401, POST /logout ends the session. Passwords are checked against User's salted
 * SHA-256 hash, and every session is registered, so SpringSessionManagement can count, list and
 * expire them. The beans are static, so the filter chain can take them before this class is built.
 */
@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class ImnSecurityConfiguration extends WebSecurityConfigurerAdapter {

	private final SpringUserDetailsService userDetailsService;
	private final SpringUserDetailsChecker userDetailsChecker;
	private final SessionRegistry sessionRegistry;

	/**
	 * The constructor receives the static beans below, so the provider and the filter chain use
	 * the same registry and services as the rest of the program.
	 */
	public ImnSecurityConfiguration(SpringUserDetailsService userDetailsService,
			SpringUserDetailsChecker userDetailsChecker, SessionRegistry sessionRegistry) {
		this.userDetailsService = userDetailsService;
		this.userDetailsChecker = userDetailsChecker;
		this.sessionRegistry = sessionRegistry;
	}

	/**
	 * One registry serves the whole application: the filter chain writes to it, and
	 * SpringSessionManagement reads it and expires sessions from it.
	 */
	@Bean
	@Scope("singleton")
	public static SessionRegistry sessionRegistry() {
		return new SessionRegistryImpl();
	}

	// Lets the registry drop the sessions the container destroys.
	@Bean
	@Scope("singleton")
	public static HttpSessionEventPublisher httpSessionEventPublisher() {
		return new HttpSessionEventPublisher();
	}

	@Bean
	@Scope("singleton")
	public static SpringSessionManagement springSessionManagement(SessionRegistry sessionRegistry,
			SystemConfigurationBusiness systemConfigurationBusiness) {
		return new SpringSessionManagement(sessionRegistry, systemConfigurationBusiness);
	}

	@Bean
	@Scope("singleton")
	public static SpringUserDetailsService springUserDetailsService(UserBusiness userBusiness) {
		return new SpringUserDetailsService(userBusiness);
	}

	@Bean
	@Scope("singleton")
	public static SpringUserDetailsChecker springUserDetailsChecker(SpringSessionManagement springSessionManagement) {
		return new SpringUserDetailsChecker(springSessionManagement);
	}

	@Override
	protected void configure(AuthenticationManagerBuilder auth) {
		// The salt is read by reflection from the "salt" property of the UserDetails the service
		// returns, so SpringUser must expose that property.
		ReflectionSaltSource saltSource = new ReflectionSaltSource();
		saltSource.setUserPropertyToUse("salt");

		DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
		provider.setUserDetailsService(userDetailsService);
		// The submitted password is hashed with SHA-256 together with that salt and compared with
		// the password held by the UserDetails.
		provider.setPasswordEncoder(new ShaPasswordEncoder(256));
		provider.setSaltSource(saltSource);
		// A login past userMaxSimultaneousAccess is refused before the password is checked.
		provider.setPreAuthenticationChecks(userDetailsChecker);

		auth.authenticationProvider(provider);
	}

	/**
	 * With CSRF off, clients post the login form and their JSON requests without a token. Only
	 * password recovery is open, since the user asking for it cannot log in. Every other request
	 * needs a session, and an anonymous one answers 401 rather than a redirect to a login page.
	 */
	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// Login and logout answer bare status codes, and a failed login carries the exception's
		// message. maximumSessions(-1) sets no cap here, but it turns on the registration of each
		// session in the registry and the check of expired ones; the cap itself is enforced by the
		// checker.
		http.csrf().disable()
			.authorizeRequests()
				.antMatchers(HttpMethod.POST, "/api/users/recoverpassword").permitAll()
				.anyRequest().authenticated()
				.and()
			.exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
				.and()
			.formLogin().loginProcessingUrl("/login").permitAll()
				.successHandler((request, response, authentication) -> response.setStatus(HttpServletResponse.SC_OK))
				.failureHandler((request, response, exception) -> response.sendError(HttpServletResponse.SC_UNAUTHORIZED, exception.getMessage()))
				.and()
			.logout().logoutUrl("/logout").permitAll()
				.logoutSuccessHandler((request, response, authentication) -> response.setStatus(HttpServletResponse.SC_OK))
				.and()
			.sessionManagement().maximumSessions(-1).sessionRegistry(sessionRegistry)
				// A session that SpringSessionManagement expired answers as a logged-out one.
				.expiredSessionStrategy(event -> event.getResponse().sendError(HttpServletResponse.SC_UNAUTHORIZED, "Session expired"));
	}
}
