/*
 * Exception type for a device that refuses the login. It extends DeviceCommunicationException, so
 * handlers of that base type also catch it, and its four constructors pass the message and cause
 * straight to the base.
 */
package br.com.pelretra.imn.devicecommunication.exception;

/**
 * This class should be thrown when the device refuses the login.
 */
public class AuthenticationFailException extends DeviceCommunicationException {

  private static final long serialVersionUID = -4478758200623786437L;
  
  public AuthenticationFailException() {
    super();
  }

  public AuthenticationFailException(String message) {
    super(message);
  }

  public AuthenticationFailException(Throwable cause) {
    super(cause);
  }

  public AuthenticationFailException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
