package br.com.pelretra.imn.devicecommunication.exception;

/**
 * This class should be thrown when an ONU cannot be authenticated
 * in the OLT.
 */
public class OnuAuthenticationFailException extends DeviceCommunicationException {

  /**
   * Fixed serial version so serialized instances stay compatible while the class shape is
   * unchanged. Being unchecked, it need not be declared by callers.
   */
  private static final long serialVersionUID = -1264519438188471661L;
  
  public OnuAuthenticationFailException() {
    super();
  }

  public OnuAuthenticationFailException(String message) {
    super(message);
  }

  public OnuAuthenticationFailException(Throwable cause) {
    super(cause);
  }

  public OnuAuthenticationFailException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
