/*
 * Splits a flat list of ports into GPON, GE10 and GE1 lists, each sorted by ascending port number;
 * ports of any other type are left out.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.enumeration.PortType;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class OltPortsVm
{
	private final List<PortVm> gpon;
	private final List<PortVm> ge10;
	private final List<PortVm> ge1;

	public OltPortsVm(List<PortVm> allPorts)
	{
		// Each of the three lines streams the whole input once. A null list or null element throws
		// NullPointerException, and equal port numbers keep their input order because sorted is
		// stable on a list stream.
		this.gpon = allPorts.stream().filter(port -> port.getType() == PortType.GPON).sorted(Comparator.comparing(PortVm::getPortNumber)).collect(Collectors.toList());
		this.ge10 = allPorts.stream().filter(port -> port.getType() == PortType.GE10).sorted(Comparator.comparing(PortVm::getPortNumber)).collect(Collectors.toList());
		this.ge1 = allPorts.stream().filter(port -> port.getType() == PortType.GE1).sorted(Comparator.comparing(PortVm::getPortNumber)).collect(Collectors.toList());
	}

	public List<PortVm> getGpon()
	{
		return gpon;
	}

	public List<PortVm> getGe1()
	{
		return ge1;
	}

	public List<PortVm> getGe10()
	{
		return ge10;
	}

	@Override
	public String toString()
	{
		return "OltPortsVm [gpon=" + gpon + ", ge10=" + ge10 + ", ge1=" + ge1 + "]";
	}

}
