/*
 * Unchecked subtype of DeviceCommunicationException with no extra state; all four constructors
 * forward their message and cause unchanged, so callers can catch it by type alone.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class TooManyUsersException extends DeviceCommunicationException {
  
  private static final long serialVersionUID = -8992277213986990541L;

  public TooManyUsersException() {
    super();
  }

  public TooManyUsersException(String message) {
    super(message);
  }

  public TooManyUsersException(Throwable cause) {
    super(cause);
  }

  public TooManyUsersException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
