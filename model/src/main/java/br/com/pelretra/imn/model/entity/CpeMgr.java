/*
 * Holds the connection details for one device reached through an ONU interface: public and local
 * addresses, GEM port, status, and the telnet and HTTP ports. It is a plain mutable value object
 * with no persistence mapping. Callers build it with the constructor and then adjust fields
 * through the setters. Equality and hashing use six of the fields, so two instances that differ
 * only in GEM port or in the first-create flag count as equal.
 */
package br.com.pelretra.imn.model.entity;

public class CpeMgr {

    private String onuInterface;
    private String publicInterfaceIp;
    private Integer gemPort;
    private String status;
    private String localIp;
    private Integer telnetPort;
    private Integer httpPort;
    /**
     * Not a constructor argument: it starts false and changes only through setFirstCreate. It
     * plays no part in equals, hashCode or toString.
     */
    private boolean firstCreate;

    public CpeMgr(String onuInterface, String publicInterfaceIp, Integer gemPort, String status, String localIp, Integer telnetPort, Integer httpPort) {
        this.onuInterface = onuInterface;
        this.publicInterfaceIp = publicInterfaceIp;
        this.gemPort = gemPort;
        this.status = status;
        this.localIp = localIp;
        this.telnetPort = telnetPort;
        this.httpPort = httpPort;
        this.firstCreate = false;
    }

    public void setPublicInterfaceIp(String publicInterfaceIp) {
        this.publicInterfaceIp = publicInterfaceIp;
    }

    public String getPublicInterfaceIp() {
        return publicInterfaceIp;
    }

    public void setOnuInterface(String onuInterface) {
        this.onuInterface = onuInterface;
    }

    public String getOnuInterface() {
        return onuInterface;
    }

    public void setGemPort(Integer gemPort) {
        this.gemPort = gemPort;
    }

    public Integer getGemPort() {
        return gemPort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setTelnetPort(Integer telnetPort) {
        this.telnetPort = telnetPort;
    }

    public Integer getTelnetPort() {
        return telnetPort;
    }

    public void setHttpPort(Integer httpPort) {
        this.httpPort = httpPort;
    }

    public Integer getHttpPort() {
        return httpPort;
    }

    public boolean getFirstCreate() {
        return firstCreate;
    }

    public void setFirstCreate(boolean firstCreate) {
        this.firstCreate = firstCreate;
    }

    /**
     * Combines the same six fields that equals compares, counting a null field as 0, so equal
     * objects always hash equally. With all six fields null, the result is 31 multiplied into 1
     * six times, which is 887503681. gemPort and firstCreate are left out of both methods, which
     * keeps the two consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((publicInterfaceIp == null) ? 0 : publicInterfaceIp.hashCode());
        result = prime * result + ((onuInterface == null) ? 0 : onuInterface.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((localIp == null) ? 0 : localIp.hashCode());
        result = prime * result + ((telnetPort == null) ? 0 : telnetPort.hashCode());
        result = prime * result + ((httpPort == null) ? 0 : httpPort.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a CpeMgr.
     * It then compares the six fields null-safely and returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CpeMgr other = (CpeMgr) obj;
        if (publicInterfaceIp == null) {
            if (other.publicInterfaceIp != null) {
                return false;
            }
        } else if (!publicInterfaceIp.equals(other.publicInterfaceIp)) {
            return false;
        }
        if (status == null) {
            if (other.status != null) {
                return false;
            }
        } else if (!status.equals(other.status)) {
            return false;
        }
        if (onuInterface == null) {
            if (other.onuInterface != null) {
                return false;
            }
        } else if (!onuInterface.equals(other.onuInterface)) {
            return false;
        }
        if (localIp == null) {
            if (other.localIp != null) {
                return false;
            }
        } else if (!localIp.equals(other.localIp)) {
            return false;
        }
        if (telnetPort == null) {
            if (other.telnetPort != null) {
                return false;
            }
        } else if (!telnetPort.equals(other.telnetPort)) {
            return false;
        }
        if (httpPort == null) {
            if (other.httpPort != null) {
                return false;
            }
        } else if (!httpPort.equals(other.httpPort)) {
            return false;
        }
        return true;
    }

    /**
     * Prints only the ONU interface, the local address and the two ports. publicInterfaceIp,
     * gemPort, status and firstCreate do not appear in the text.
     */
    @Override
    public String toString() {
        return "CpeMgr [onuInterface=" + getOnuInterface() + ", localIp=" + getLocalIp() + ", telnetPort=" + getTelnetPort() + ", httpPort="
                        + getHttpPort() + "]";
    }
}
