package br.com.pelretra.imn.core.security;

import java.util.List;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;

/**
 * Entidade que herda de User (Spring) e que ser√° utilizado pelo Framework de
 * seguran√ßa do Spring para representar um usu√°rio autenticado no sistema. A
 * cria√ß√£o desse objeto pode ser entendida como a sua "autentica√ß√£o" com
 * credenciais corretas.
 *
 */
public class SpringUser extends User {

	private static final long serialVersionUID = 2913166117644906068L;

	/**
	 * The application's own User entity is kept so session code can reach its id and data from the
	 * security principal.
	 */
	private final br.com.pelretra.imn.model.entity.User user;

	/**
	 * The permission strings become the granted authorities. The stored password hash is given to
	 * Spring as the password, so the salt has to be read through getSalt.
	 */
	public SpringUser(br.com.pelretra.imn.model.entity.User user, List<String> permissions) {
		super(user.getUsername(), user.getPasswordHash(),
				AuthorityUtils.createAuthorityList(permissions.stream().toArray(String[]::new)));

		this.user = user;
	}

	public String getSalt() {
		return this.user.getSalt();
	}

	public br.com.pelretra.imn.model.entity.User getUser() {
		return user;
	}

}
