package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.commandmgr.composer.ListStpBindComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.ListStpBindParser;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.util.List;

public class StpCommandManager {

    private final ListStpBindComposer listStpBindComposer;
    private final ListStpBindParser listStpBindParser;

    public StpCommandManager(ListStpBindComposer listStpBindComposer, ListStpBindParser listStpBindParser) {

        this.listStpBindComposer = listStpBindComposer;
        this.listStpBindParser = listStpBindParser;
    }

    /**
     * Get all bridge ports that have STP or RSTP enabled
     *
     * @param deviceConnection
     * @return List of bridge ports
     */
    public List<String> getStpBindedInterfaces(final Connection deviceConnection) {

        String printout = listStpBindComposer.compose(deviceConnection);

        return listStpBindParser.parse(printout);
    }

    /**
     * Get bridge ports by specific physical
     * with STP or RSTP enabled
     *
     * @param deviceConnection
     * @param bridgePhysical
     * @return String Bridge Port value
     */
    public String getStpBindedInterface(final Connection deviceConnection, final String bridgePhysical) {

        String printout = listStpBindComposer.compose(deviceConnection, bridgePhysical);
        List<String> stpBindsParser = listStpBindParser.parse(printout);

        // A null or empty parse result gives an empty string, never null.
        if (stpBindsParser != null && !stpBindsParser.isEmpty()) {
            return stpBindsParser.get(0);
        }

        return "";
    }
}
