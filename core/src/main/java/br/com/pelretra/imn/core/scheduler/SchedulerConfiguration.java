/*
 * An aspect around every @Scheduled method that lets the method run only while at least one
 * SpringUser principal is in the session registry. Principals of other types are not counted. When
 * nobody is logged in, invocations are skipped and counted, and after ten skips in a row the next
 * call runs anyway and resets the counter.
 */
package br.com.pelretra.imn.core.scheduler;

import br.com.pelretra.imn.core.security.SpringUser;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SchedulerConfiguration {
	@Autowired
	private SessionRegistry registry;
	private int timesSkipped = 0;

	@Around("@annotation(org.springframework.scheduling.annotation.Scheduled)")
 	public void doIt(ProceedingJoinPoint pjp) throws Throwable {
		// Example with nobody logged in: calls 1 to 10 raise timesSkipped to 10, and call 11
		// proceeds and resets it to 0.
		if(thereIsSomeoneLoggedIn() || timesSkipped == 10){
			timesSkipped = 0;
			pjp.proceed();
		} else {
			timesSkipped +=1;
		}

	}

	private boolean thereIsSomeoneLoggedIn(){
		int usersLoggedIn = 0;
		List<Object> principals = registry.getAllPrincipals();
		usersLoggedIn = principals.stream().filter(principal -> principal instanceof SpringUser).map(_item -> 1)
				.reduce(usersLoggedIn, Integer::sum);

		return usersLoggedIn > 0;
	}
}
