package br.com.pelretra.imn.devicecommunication.exception;

/**
 * This class should be thrown when no expected prompt arrives in time.
 */
public class ConnectionTimeoutException extends DeviceCommunicationException {

  /**
   * Fixed serial version so serialized instances stay compatible while the class shape is
   * unchanged. Being unchecked, it need not be declared by callers.
   */
  private static final long serialVersionUID = -8643484508773314445L;
  
  /**
   * All constructors only delegate, so message and cause behave exactly as in
   * DeviceCommunicationException.
   */
  public ConnectionTimeoutException() {
    super();
  }

  public ConnectionTimeoutException(String message) {
    super(message);
  }

  public ConnectionTimeoutException(Throwable cause) {
    super(cause);
  }

  public ConnectionTimeoutException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
