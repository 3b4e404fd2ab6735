/*
 * Opens a Telnet connection to an OLT8820G twice, and each time asks the shared CheckUpdateSystem
 * singleton whether OLT id 1 has changed. The first call records the printout hash and the second
 * compares against it.
 */
package br.com.pelretra.imn.core.util;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.AccessType;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.junit.Test;

public class CheckUpdateSystemTest {


  @Test
  public void testCheck(){
      DeviceCredentials credentials = new DeviceCredentials("192.168.10.1", "device_user" ,"<password>", 23, AccessType.TELNET, OltModel.OLT8820G , 0, null);
      try(Connection connection = ConnectionFactory.getInstance(credentials)){
        CheckUpdateSystem instance = CheckUpdateSystem.getInstance();
        Olt olt = new Olt();
        olt.setId(1);
        olt.setModel(OltModel.OLT8820G);
        instance.checar(connection, olt);
      }catch(Exception err){

      }
      // The same singleton is reused here, so its map still holds the hash stored for id 1 by the
      // first block, and checar returns false when both printouts match.
      try(Connection connection2 = ConnectionFactory.getInstance(credentials)){
        CheckUpdateSystem instance = CheckUpdateSystem.getInstance();
        Olt olt = new Olt();
        olt.setId(1);
        olt.setModel(OltModel.OLT8820G);
        instance.checar(connection2, olt);
      }catch(Exception err){

      }
  }
}
