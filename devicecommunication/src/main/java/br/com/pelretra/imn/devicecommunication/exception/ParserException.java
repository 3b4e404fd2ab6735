package br.com.pelretra.imn.devicecommunication.exception;

/**
 * This class should be thrown when a device printout cannot be parsed.
 */
public class ParserException extends DeviceCommunicationException {

  /**
   * Fixed serial version so serialized instances stay compatible while the class shape is
   * unchanged. Being unchecked, it need not be declared by callers.
   */
  private static final long serialVersionUID = -3287080851137003402L;
  
  public ParserException() {
    super();
  }

  /**
   * Parsers here build messages ending in "Details:" plus the whole printout, so messages can span
   * many lines.
   */
  public ParserException(String message) {
    super(message);
  }

  public ParserException(Throwable cause) {
    super(cause);
  }

  public ParserException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
