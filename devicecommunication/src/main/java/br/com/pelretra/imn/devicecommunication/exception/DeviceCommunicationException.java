/*
 * Unchecked base of the other exceptions in this package: extending RuntimeException lets them
 * leave methods without throws clauses, and its four constructors hand message and cause straight
 * to RuntimeException.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class DeviceCommunicationException extends RuntimeException {

  private static final long serialVersionUID = -5702106141176053798L;

  public DeviceCommunicationException() {
    super();
  }

  public DeviceCommunicationException(String message) {
    super(message);
  }

  public DeviceCommunicationException(Throwable cause) {
    super(cause);
  }

  public DeviceCommunicationException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
