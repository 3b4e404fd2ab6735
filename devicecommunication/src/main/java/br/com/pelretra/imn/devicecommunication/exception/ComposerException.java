/*
 * Unchecked DeviceCommunicationException subtype with no state of its own; its four constructors
 * forward message and cause unchanged, so only its type sets it apart in a catch.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class ComposerException extends DeviceCommunicationException {

  private static final long serialVersionUID = -2670978408971422382L;

  public ComposerException() {
    super();
  }

  public ComposerException(String message) {
    super(message);
  }

  public ComposerException(Throwable cause) {
    super(cause);
  }

  public ComposerException(String message, Throwable cause) {
    super(message, cause);
  }

}
