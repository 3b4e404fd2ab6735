/*
 * Throws ParserException carrying the whole printout unless it contains the image-verify success
 * message; returning normally means success.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class ImageVerifyParser {

    private static final String MSG_IMG_VERIFY_SUCCESS = "Image verify successful";

    public ImageVerifyParser() {
	super();
    }

    public void parse(String printout) {
	if (!printout.contains(MSG_IMG_VERIFY_SUCCESS)) {
	    throw new ParserException(printout);
	}
    }
}
