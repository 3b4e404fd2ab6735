/*
 * Subtype of DeviceCommunicationException carrying nothing of its own; each constructor passes its
 * message and cause through, so handlers tell it apart only by its class.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class InvalidPromptException extends DeviceCommunicationException {

  private static final long serialVersionUID = 3702107141276153758L;

  public InvalidPromptException() {
    super();
  }

  public InvalidPromptException(String message) {
    super(message);
  }

  public InvalidPromptException(Throwable cause) {
    super(cause);
  }

  public InvalidPromptException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
