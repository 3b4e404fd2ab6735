/*
 * DeviceCommunicationException subtype that adds no fields or logic; its constructors pass message
 * and cause to the parent as given, leaving its class as its only difference.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class SendCommandException extends DeviceCommunicationException {

  private static final long serialVersionUID = 1079373850035234059L;

  public SendCommandException() {
    super();
  }

  public SendCommandException(String message) {
    super(message);
  }

  public SendCommandException(Throwable cause) {
    super(cause);
  }

  public SendCommandException(String message, Throwable cause) {
    super(message, cause);
  }

}
