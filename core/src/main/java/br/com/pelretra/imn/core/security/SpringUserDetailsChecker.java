package br.com.pelretra.imn.core.security;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsChecker;
import org.springframework.security.web.authentication.session.SessionAuthenticationException;

/**
 * Classe respons√°vel por checar se o usu√°rio pode ser logado no sistema
 * atrav√©s de regras pr√©-estabelecidas
 *
 */
public class SpringUserDetailsChecker implements UserDetailsChecker {
	
	private final SpringSessionManagement sessionManagement;
	
	public SpringUserDetailsChecker(SpringSessionManagement springSessionManagement) {
		this.sessionManagement = springSessionManagement;
	}

	/**
	 * Only the global session count is checked, so any login, the same user's included, is refused
	 * once the limit is reached.
	 */
	@Override
	public void check(UserDetails toCheck) {
		if(sessionManagement.isMaxSessionsReached()) {
			// Throwing here aborts the authentication attempt before a new session is registered.
			throw new SessionAuthenticationException("Maximum number of accesses reached");
		}
		
	}

}
