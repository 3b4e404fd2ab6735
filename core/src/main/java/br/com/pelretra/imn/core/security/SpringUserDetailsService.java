/*
 * Loads a user by name for Spring Security and wraps it in a SpringUser, turning its permission
 * names into granted authorities.
 */
package br.com.pelretra.imn.core.security;

import br.com.pelretra.imn.core.business.UserBusiness;
import br.com.pelretra.imn.model.entity.User;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.List;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Classe que carrega o usuário e suas permissões para o Spring Security
 *
 */
public class SpringUserDetailsService implements UserDetailsService {

	private final UserBusiness userBusiness;

	public SpringUserDetailsService(UserBusiness userBusiness) {
		this.userBusiness = userBusiness;
	}

	@Override
	public UserDetails loadUserByUsername(String username) {
		User user = userBusiness.getUserByUsername(username);

		List<String> permissions;
		try {
			// A NotFoundException from the permission lookup becomes the UsernameNotFoundException
			// that Spring Security expects for an unknown login; the user lookup sits outside the
			// try, so its exceptions pass through unchanged.
			permissions = userBusiness.getUserPermissions(user);
		} catch (NotFoundException e) {
			throw new UsernameNotFoundException("No user was found with the username: " + username, e);
		}

		return new SpringUser(user, permissions);
	}
}
