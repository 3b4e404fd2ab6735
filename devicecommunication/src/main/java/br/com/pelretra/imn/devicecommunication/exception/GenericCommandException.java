/*
 * Unchecked DeviceCommunicationException whose no-argument and cause-only constructors fill in the
 * fixed message "device.generic.fail", so those forms never have a null message; the others keep
 * the caller's text.
 */
package br.com.pelretra.imn.devicecommunication.exception;

public class GenericCommandException extends DeviceCommunicationException {

  private static final long serialVersionUID = 5922757331981017640L;
  
  public GenericCommandException() {
    super("device.generic.fail");
  }

  public GenericCommandException(String error) {
    super(error);
  }

  public GenericCommandException(Throwable cause) {
    super("device.generic.fail", cause);
  }

  public GenericCommandException(String error, Throwable cause) {
    super(error, cause);
  }
  
}
