package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Pattern;

/**
 * Classe responsável por realizar o parser do retorno do comando "onu reboot".
 * É assumido sucesso caso não ocorra uma ParserException.
 */
public class OnuRebootParser {

	private static final String ZHONE_SUCCESS_REGEX = "iSH> onu reboot [\\d/]*[\\n\\r]+[\\n\\r]+iSH>+";
	private static final String ZHONE_FAILED_REGEX = "Error: Command failed";
	
	private static final Pattern PELRETRA_FEEDBACK_PATTERN = Pattern.compile("%+");
	
	/**
	 * Success is implied by returning normally; on the Pelretra8820i any '%' in the output means
	 * failure.
	 */
	public void parser (final String printout, final OltModel oltModel){
			if(oltModel == OltModel.Pelretra8820i) {
				if(PELRETRA_FEEDBACK_PATTERN.matcher(printout).find())
					throw new ParserException(printout);
			} else if(printout.contains(ZHONE_FAILED_REGEX))
				throw new ParserException(printout);
	}

}
