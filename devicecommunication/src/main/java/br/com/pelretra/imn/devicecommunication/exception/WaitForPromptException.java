/*
 * DeviceCommunicationException subtype whose four constructors simply forward message and cause to
 * the parent; it holds no state, so catch blocks identify it by class only.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class WaitForPromptException extends DeviceCommunicationException {

  private static final long serialVersionUID = 376001348746403989L;

  public WaitForPromptException() {
    super();
  }

  public WaitForPromptException(String message) {
    super(message);
  }

  public WaitForPromptException(Throwable cause) {
    super(cause);
  }

  public WaitForPromptException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
