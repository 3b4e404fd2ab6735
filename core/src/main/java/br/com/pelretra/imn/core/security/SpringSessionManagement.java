/*
 * Reads the Spring Security session registry to list users who have live sessions, to check the
 * total session count against the configured simultaneous-access limit, and to expire sessions for
 * one user or for all users. Every public method starts from getActiveUsers, which keeps only the
 * registry principals of type SpringUser. It then asks the registry for each principal's
 * non-expired sessions through getActiveUserSessions.
 */
package br.com.pelretra.imn.core.security;

import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;
import br.com.pelretra.imn.model.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;

/**
 * Classe respons√°vel por gerenciar as sess√µes ativas do sistema.
 * Esta classe tamb√©m plem√™nta regras do IMN sobre a quantidade de sess√µes
 * simult√¢neas, utilizando a propriedade userMaxSimultaneousAccess
 *
 */
public class SpringSessionManagement {
	
	private final SessionRegistry sessionRegistry;
	private final SystemConfigurationBusiness sysConfigBusiness;
	
	public SpringSessionManagement(SessionRegistry sessionRegistry, SystemConfigurationBusiness sysConfigBusiness) {
		this.sessionRegistry = sessionRegistry;
		this.sysConfigBusiness = sysConfigBusiness;
	}

	/**
	 * Returns the application User of each SpringUser principal that still has at least one
	 * non-expired session; principals whose sessions are all expired stay in the registry but are
	 * skipped here.
	 */
	public List<User> getLoggedUsers(){
		List<SpringUser> activeUsers = getActiveUsers();
		
		List<User> loggedUsers = new ArrayList<>();
		activeUsers.forEach((activeUser)->{
			List<SessionInformation> activeUserSessions = getActiveUserSessions(activeUser);
			
			if(!activeUserSessions.isEmpty()) {
				loggedUsers.add(activeUser.getUser());
			}
		});
		
		return loggedUsers;
		
	}
	
	/**
	 * The limit is global, summed over all users, and the loop returns true as soon as the sum
	 * reaches it. With a limit of 3 and users holding 2 and 1 sessions, the check succeeds at the
	 * second user. With a limit of 0, the first principal alone makes it true.
	 */
	public boolean isMaxSessionsReached() {
		int numSessions = 0;
		int maxSessionsConfig = sysConfigBusiness.getConfig().getUserMaxSimultaneousAccess();
		
		List<SpringUser> activeUsers = getActiveUsers();
		for(SpringUser activeUser : activeUsers) {
			List<SessionInformation> activeUserSessions = getActiveUserSessions(activeUser);
			
			numSessions += activeUserSessions.size();
			
			if(numSessions >= maxSessionsConfig) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Users are matched by comparing their id with equals, so Integer ids compare by value;
	 * expireNow only marks each matching session as expired.
	 */
	public void invalidateUserSessions(Integer userId) {
		List<SpringUser> activeUsers = getActiveUsers();		
		activeUsers
			.stream()
			.filter((activeUser)-> activeUser.getUser().getId().equals(userId))
			.map((activeUser)->getActiveUserSessions(activeUser))
			.forEachOrdered((activeUserSessions)->{
				activeUserSessions.forEach((sessionInformation)->sessionInformation.expireNow());
			}
		);		
	}
	
	public void invalidateAllUserSessions() {
		List<SpringUser> activeUsers = getActiveUsers();
		
		activeUsers
			.stream()
			.map((activeUser)->getActiveUserSessions(activeUser))
			.forEachOrdered((activeUserSessions)->{
				activeUserSessions.forEach((sessionInformation)->sessionInformation.expireNow());
			}
		);
	}
	
	
	public boolean thereIsSomeoneLoggedIn() {
		List<User> loggedUsers = getLoggedUsers();
		
		return loggedUsers.size()>0;
		
	}
	
	private List<SpringUser> getActiveUsers(){
		List<Object> allPrincipals = sessionRegistry.getAllPrincipals();
		
		List<SpringUser> springUsers = new ArrayList<>();
		
		allPrincipals
			.stream()
			.filter(principal -> principal instanceof SpringUser)
			//Elementos resultantes do filtro acima ser√£o sempre SpringUser
			.map((principal)-> (SpringUser)principal)
			.forEachOrdered((springUser)->springUsers.add(springUser));
		
		return springUsers;			
	}
	
	private List<SessionInformation> getActiveUserSessions(SpringUser springUser){
		// Passing false leaves out sessions already marked expired, so sessions ended by expireNow
		// stop counting in the methods above.
		return sessionRegistry.getAllSessions(springUser, false);
	}
	
}
