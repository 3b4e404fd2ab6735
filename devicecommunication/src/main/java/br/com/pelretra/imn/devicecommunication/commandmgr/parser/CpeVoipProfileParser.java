/*
 * Parsing contract that turns CLI output into a list of CpeVoipProfile entries.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.CpeVoipProfile;

import java.util.List;

public interface CpeVoipProfileParser {

    List<CpeVoipProfile> parse(final String printout);

}
