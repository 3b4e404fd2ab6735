/*
 * Opens an Expect4j pipe to a device by SSH or Telnet, taking hostname and port from the
 * credentials unless given. SSH pipes log in with the credentials' username and password at open
 * time; Telnet pipes only open the socket, leaving login to the caller, as connectCpe does.
 */
package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;

import expect4j.Expect4j;
import expect4j.ExpectUtils;

import org.hibernate.boot.model.naming.IllegalIdentifierException;
import org.springframework.web.context.annotation.ApplicationScope;

@ApplicationScope
public class PipeManager {
	
	public static synchronized Expect4j getPipe(DeviceCredentials credentials, String hostname, int port) throws Exception {
		
		Expect4j pipe = null;
		
		switch (credentials.getAccessType()) {
		
			case SSH:
				pipe = ExpectUtils.SSH(hostname, credentials.getUsername(), credentials.getPassword(), port);
				break;
				
			case TELNET:
			    pipe = ExpectUtils.telnet(hostname, port);								
			    break;
					
			default: 
					// Any access type other than SSH or TELNET is rejected.
					throw new IllegalIdentifierException("AcessType must be SSH or Telnet"); 
		}
		
		// With Integer.MAX_VALUE as the default timeout, expect calls on this pipe effectively
		// wait without limit unless given their own timeout.
		pipe.setDefaultTimeout(Integer.MAX_VALUE);

		return pipe;
	}
	
	public static synchronized Expect4j getPipe(DeviceCredentials credentials) throws Exception {
		return getPipe(credentials, credentials.getHostname(), credentials.getPort());
	}

	public static synchronized Expect4j getPipe(DeviceCredentials credentials, String hostname) throws Exception {
		return getPipe(credentials, hostname, credentials.getPort());
	}
	
	public static synchronized Expect4j getPipe(DeviceCredentials credentials, int port) throws Exception {
		return getPipe(credentials, credentials.getHostname(), port);
	}
}
