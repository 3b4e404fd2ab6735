package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * Talking to a device failed. The cause tells why (see KnownExceptionsMapper's cause codes), the
 * equipment name which device, and the printout what it answered.
 */
public class DeviceConnectionException extends HttpStatusCodeException {

    private static final long serialVersionUID = -780239664851813624L;

    /**
     * Both stay null unless set after construction; neither constructor takes them.
     */
    private String equipmentName;

    private String printout;

    public DeviceConnectionException(String message) {
        super(message);
    }

    public DeviceConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getHttpStatusCode() {
        // Answered as 412 Precondition Failed whatever the cause; the cause's own status is not
        // used here.
        return HttpStatus.PRECONDITION_FAILED.value();
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getPrintout() {
        return printout;
    }

    public void setPrintout(String printout) {
        this.printout = printout;
    }
}
