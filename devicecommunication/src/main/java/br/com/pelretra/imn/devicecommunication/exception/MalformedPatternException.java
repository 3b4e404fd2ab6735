/*
 * Unchecked DeviceCommunicationException with the usual four constructors, each forwarding to the
 * parent; it adds no fields, so only its type distinguishes it when caught.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class MalformedPatternException extends DeviceCommunicationException {

  private static final long serialVersionUID = 789364223622024543L;

  public MalformedPatternException() {
    super();
  }

  public MalformedPatternException(String message) {
    super(message);
  }

  public MalformedPatternException(Throwable cause) {
    super(cause);
  }

  public MalformedPatternException(String message, Throwable cause) {
    super(message, cause);
  }

}
