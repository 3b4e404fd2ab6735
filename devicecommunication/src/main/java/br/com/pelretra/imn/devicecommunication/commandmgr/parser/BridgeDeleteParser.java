/*
 * Validates the printout of a bridge-delete command and returns normally only if it shows success
 * for the given OLT model. Otherwise it throws ParserException. Each supported model has its own
 * success marker and error marker, which are searched line by line. A null or unsupported model is
 * rejected outright.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeDeleteParser {

  private final Logger log = LoggerFactory.getLogger(this.getClass());
  
  private static final String BREAK_LINE = "\n";
  private static final String DELETE_COMPLETE = "delete complete";
  private static final String UNABLE_TO_DELETE = "Unable to get context for";
  private static final String DELETING_BRIDGE = "Deleting bridge";
  private static final String BRIDGE_ENTRY_NOT_FOUND = "bridge entry not found";
  

  public void parse(String printout, OltModel oltModel) {
    
    String[] lines = getLines(printout);
    
    if (oltModel != null) {
      switch (oltModel) {
        case OLT8820G:
          verifyPrintout(printout, lines, DELETE_COMPLETE, UNABLE_TO_DELETE);
          break;
  
        case Pelretra8820i:
          verifyPrintout(printout, lines, DELETING_BRIDGE, BRIDGE_ENTRY_NOT_FOUND);
          break;
  
        default:
          throw new ParserException("Invalid OLT Model: " + oltModel +". Details: \n" + printout);
      } 
    } else {
      throw new ParserException("Invalid OLT Model: " + oltModel +". Details: \n" + printout);
    }
    

  }
  
  /**
   * Lines are scanned in order, and the first line containing either marker decides the outcome.
   * Within a single line the error marker is checked first. An error line that appears after the
   * success line is never seen. A printout with neither marker throws.
   */
  private void verifyPrintout(String printout, String[] lines, String successMsg, String errorMsg) {
    boolean success = false;
    for (String line : lines) {
      if (line.contains(errorMsg)) {
        throw new ParserException("Error deleting Bridge: " + printout);
      } else if (line.contains(successMsg)) {
        success = true;
        break;
      }
    }
    
    if (!success) {
      throw new ParserException("Error deleting Bridge: " + printout);
    }
  }
  
  private String[] getLines(String printout) {
    // Splits on "\n" only, so any trailing "\r" stays on each line. The contains checks still
    // match despite it.
    return printout.split(BREAK_LINE);
  }
  
  
}
