/*
 * Copies the system configuration entity into a flat object for the REST layer, with the backup
 * settings grouped in a nested object and the contract acceptance time turned into text. The
 * three-argument constructor reads every value from a SystemConfiguration entity at once. The
 * backup schedule day and time come in as separate strings from the caller. The no-argument
 * constructor and setters leave each field to be filled one at a time. toCalendar uses no instance
 * state and only turns a time string into a Calendar.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.SystemConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemConfigurationVm {

    private Integer userMaxSimultaneousAccess;

    private String mailServerSmtp;

    private Integer mailServerPort;

    private boolean mailServerUseTls;

    private String mailServerEmail;

    private String mailServerPassword;

    private SystemBackupConfig systemBackupConfig;

    private String tftpServerAddress;

    private Boolean fromSig;

    private Boolean sincronizarAlarme;

    private String aceiteDoContrato;

    public SystemConfigurationVm() {
    }

    /**
     * The schedule day and time are passed in by the caller instead of being read from the entity.
     */
    public SystemConfigurationVm(SystemConfiguration systemConfiguration, String backupScheduleDay, String backupScheduleTime) {
        // Formats with a 24-hour clock and zero-padded fields, so 2:07 PM on the 5th of the 3rd
        // month appears as "05/03/<year> 14:07"; a new formatter is built on each call.
        this.aceiteDoContrato = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(systemConfiguration.getAceiteDoContrato());
        this.userMaxSimultaneousAccess = systemConfiguration.getUserMaxSimultaneousAccess();
        this.mailServerSmtp = systemConfiguration.getMailServerSmtp();
        this.mailServerPort = systemConfiguration.getMailServerPort();
        this.mailServerUseTls = systemConfiguration.isMailServerUseTls();
        this.mailServerEmail = systemConfiguration.getMailServerEmail();
        this.mailServerPassword = systemConfiguration.getMailServerPassword();
        // The nested backup config takes its path and periodic flag from the entity and its
        // schedule from the constructor arguments; lastSystemBackupOk is left false here.
        this.systemBackupConfig = new SystemBackupConfig(systemConfiguration.getSystemBackupPath(), systemConfiguration.isSystemBackupPeriodicActive(), backupScheduleDay, backupScheduleTime);
        // The TFTP address exposed to clients is the entity's application server address.
        this.tftpServerAddress = systemConfiguration.getApplicationServerAddress();
        this.fromSig = systemConfiguration.isFromSig();
        this.sincronizarAlarme = systemConfiguration.isSincronizarAlarme();
    }

    public Integer getUserMaxSimultaneousAccess() {
        return userMaxSimultaneousAccess;
    }

    public void setUserMaxSimultaneousAccess(Integer userMaxSimultaneousAccess) {
        this.userMaxSimultaneousAccess = userMaxSimultaneousAccess;
    }

    public String getMailServerSmtp() {
        return mailServerSmtp;
    }

    public void setMailServerSmtp(String mailServerSmtp) {
        this.mailServerSmtp = mailServerSmtp;
    }

    public Integer getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(Integer mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean isMailServerUseTls() {
        return mailServerUseTls;
    }

    public void setMailServerUseTls(boolean mailServerUseTls) {
        this.mailServerUseTls = mailServerUseTls;
    }

    public String getMailServerEmail() {
        return mailServerEmail;
    }

    public void setMailServerEmail(String mailServerEmail) {
        this.mailServerEmail = mailServerEmail;
    }

    public String getMailServerPassword() {
        return mailServerPassword;
    }

    public void setMailServerPassword(String mailServerPassword) {
        this.mailServerPassword = mailServerPassword;
    }

    public SystemBackupConfig getSystemBackupConfig() {
        return systemBackupConfig;
    }

    public void setSystemBackupConfig(SystemBackupConfig systemBackupConfig) {
        this.systemBackupConfig = systemBackupConfig;
    }

    public String getTftpServerAddress() {
        return tftpServerAddress;
    }

    public void setTftpServerAddress(String tftpServerAddress) {
        this.tftpServerAddress = tftpServerAddress;
    }

    public Boolean isFromSig() {
        return fromSig;
    }

    public void setFromSig(Boolean fromSig) {
        this.fromSig = fromSig;
    }

    public Boolean isSincronizarAlarme() {
        return sincronizarAlarme;
    }

    public void setSincronizarAlarme(Boolean sincronizarAlarme) {
        this.sincronizarAlarme = sincronizarAlarme;
    }

    public String getAceiteDoContrato() {
        return aceiteDoContrato;
    }

    public void setAceiteDoContrato(String aceiteDoContrato) {
        this.aceiteDoContrato = aceiteDoContrato;
    }

    /**
     * Parses only hours and minutes; SimpleDateFormat fills the unparsed date fields from its
     * epoch base, not from today, so "08:30" gives hour 8 and minute 30 on that base day. Input
     * that does not begin with the pattern throws ParseException. Under the default lenient
     * parsing, "25:00" rolls over to hour 1 of the next day.
     */
    public Calendar toCalendar(String time) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = dateFormat.parse(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    @Override
    public String toString() {
        // The mail password is written as asterisks so the value does not reach logs.
        // sincronizarAlarme and aceiteDoContrato are not part of this text.
        return "SystemConfigurationVm [userMaxSimultaneousAccess=" + userMaxSimultaneousAccess + ", mailServerSmtp="
                + mailServerSmtp + ", mailServerPort=" + mailServerPort + ", mailServerUseTls=" + mailServerUseTls
                + ", mailServerEmail=" + mailServerEmail + ", mailServerPassword=******"
                + ", systemBackupConfig=" + systemBackupConfig + ", tftpServerAddress=" + tftpServerAddress
                + ", fromSig=" + fromSig + "]";
    }

    /**
     * Groups the backup location, the periodic flag, the schedule strings and the status of the
     * last backup. As a non-static inner class, each instance is tied to an enclosing
     * SystemConfigurationVm.
     */
    public class SystemBackupConfig {
        private String path;

        private boolean periodicActive;

        private String periodicIntervalDay;

        private String periodicIntervalTime;

        /**
         * Neither constructor sets this, so it reads false until setLastSystemBackupOk is called.
         */
        private boolean lastSystemBackupOk;

        public SystemBackupConfig() {
        }

        /**
         * The day and time strings are stored as given, without parsing or checks; toCalendar can
         * turn the time string into a Calendar.
         */
        public SystemBackupConfig(String path, boolean periodicActive, String periodicIntervalDay, String periodicIntervalTime) {
            this.path = path;
            this.periodicActive = periodicActive;
            this.periodicIntervalDay = periodicIntervalDay;
            this.periodicIntervalTime = periodicIntervalTime;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isPeriodicActive() {
            return periodicActive;
        }

        public void setPeriodicActive(boolean periodicActive) {
            this.periodicActive = periodicActive;
        }

        public String getPeriodicIntervalDay() {
            return periodicIntervalDay;
        }

        public void setPeriodicIntervalDay(String periodicIntervalDay) {
            this.periodicIntervalDay = periodicIntervalDay;
        }

        public String getPeriodicIntervalTime() {
            return periodicIntervalTime;
        }

        public void setPeriodicIntervalTime(String periodicIntervalTime) {
            this.periodicIntervalTime = periodicIntervalTime;
        }

        public boolean isLastSystemBackupOk() {
            return lastSystemBackupOk;
        }

        public void setLastSystemBackupOk(boolean lastSystemBackupOk) {
            this.lastSystemBackupOk = lastSystemBackupOk;
        }

        @Override
        public String toString() {
            // Unlike the outer toString, this prints every field of the backup config.
            return "systemBackupConfig [path=" + path + ", periodicActive=" + periodicActive + ", periodicIntervalDay="
                    + periodicIntervalDay + ", periodicIntervalTime=" + periodicIntervalTime + ",lastSystemBackupOk=" + lastSystemBackupOk + "]";
        }
    }
}
