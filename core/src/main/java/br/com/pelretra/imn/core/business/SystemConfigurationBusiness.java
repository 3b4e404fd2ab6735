/*
 * Keeps the single system configuration row and caches it in a field that most methods reload
 * through refreshConfig before use. On first use, getConfig runs initConfig, which imports a
 * one-time JSON bootstrap file, upserts the admin user and saves the row. updateConfig copies the
 * edited values onto the stored row, turns the backup day and time into a cron expression and
 * resets each OLT's hash. Going the other way, the helper methods split a stored cron expression
 * back into a day step and an HH:MM time for the view model.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.util.CheckUpdateSystem;
import br.com.pelretra.imn.core.util.CronExpressionHandler;
import br.com.pelretra.imn.dataaccess.GroupRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.dataaccess.SystemConfigurationRepository;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.Group;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.User;
import br.com.pelretra.imn.model.entity.dc.BasicSystemConfiguration;
import br.com.pelretra.imn.model.enumeration.BackupSchedule;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.SystemConfigurationVm;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

public class SystemConfigurationBusiness {

  private final SystemConfigurationRepository systemConfigRepository;

  private final UserRepository userRepository;

  private final GroupRepository groupRepository;

  private final OltRepository oltRepository;

  /**
   * Cached row. It is null until getConfig, initConfig or refreshConfig runs, and it is null again
   * after invalidateConfig.
   */
  private SystemConfiguration systemConfiguration;

  private final Logger log = LoggerFactory.getLogger(this.getClass());

  public SystemConfigurationBusiness(
      SystemConfigurationRepository systemConfigRepository,
      UserRepository userRepository,
      GroupRepository groupRepository,
      OltRepository oltRepository) {

    this.systemConfigRepository = systemConfigRepository;
    this.userRepository = userRepository;
    this.groupRepository = groupRepository;
    this.oltRepository = oltRepository;
  }

  @Transactional
  public SystemConfigurationVm updateConfig(
      SystemConfigurationVm systemConfigurationVm) throws BadRequestException {

    // Reloads the stored row first, so the changes land on the persisted entity instead of on a
    // copy that may be stale.
    refreshConfig();
    systemConfiguration.setUserMaxSimultaneousAccess(
        systemConfigurationVm.getUserMaxSimultaneousAccess());
    systemConfiguration.setMailServerSmtp(systemConfigurationVm.getMailServerSmtp());
    systemConfiguration.setMailServerPort(systemConfigurationVm.getMailServerPort());
    systemConfiguration.setMailServerUseTls(systemConfigurationVm.isMailServerUseTls());
    systemConfiguration.setMailServerEmail(systemConfigurationVm.getMailServerEmail());
    systemConfiguration.setMailServerPassword(systemConfigurationVm.getMailServerPassword());
    systemConfiguration.setSystemBackupPath(systemConfigurationVm.getSystemBackupConfig().getPath());
    systemConfiguration.setSystemBackupPeriodicActive(
        systemConfigurationVm.getSystemBackupConfig().isPeriodicActive());
    // Throws BadRequestException when the day or time cannot be parsed, and the save below is then
    // never reached.
    systemConfiguration.setSystemBackupInterval(generateCronExpression(systemConfigurationVm));
    systemConfiguration.setApplicationServerAddress(systemConfigurationVm.getTftpServerAddress());
    systemConfiguration.setFromSig(systemConfigurationVm.isFromSig());
    systemConfiguration.setSincronizarAlarme(systemConfigurationVm.isSincronizarAlarme());
    // Every OLT in the repository is reset through the CheckUpdateSystem singleton after any
    // configuration update.
    resetHashOlt();

    return new SystemConfigurationVm(
        systemConfigRepository.saveAndFlush(systemConfiguration),
        getDayCronExpression(systemConfiguration.getSystemBackupInterval()),
        getTimeCronExpression(systemConfiguration.getSystemBackupInterval()));
  }

  /**
   * Runs through all OLTs, resetting each one's state in CheckUpdateSystem and logging the model
   * and IP.
   */
  private void resetHashOlt() {
    CheckUpdateSystem checkUpdateSystem = CheckUpdateSystem.getInstance();
    List<Olt> olts = oltRepository.findAll();

    olts.forEach(olt -> {
      checkUpdateSystem.reset(olt);
      log.info(
          "Thread Id: " + Thread.currentThread().getId()
              + " - [SIG - OLT: " + olt.getModel() + " | IP: " + olt.getIp()
              + "] resetHashOlt\n\n");
    });
  }

  @Transactional
  public SystemConfiguration updateStatusBackup(boolean status) {
    refreshConfig();
    systemConfiguration.setLastSystemBackupOk(status);

    return systemConfigRepository.saveAndFlush(systemConfiguration);
  }

  @Transactional
  public SystemConfigurationVm getConfigVm() {

    // Java evaluates arguments left to right, so getConfig() fills systemConfiguration before the
    // two cron helpers read that field.
    return new SystemConfigurationVm(
        getConfig(),
        getDayCronExpression(systemConfiguration.getSystemBackupInterval()),
        getTimeCronExpression(systemConfiguration.getSystemBackupInterval()));
  }

  @Transactional
  public SystemConfiguration getConfig() {
    // A null cache means initialization has not run yet, or was undone by invalidateConfig.
    // Otherwise refreshConfig reloads the row anyway, so the cached value is replaced on every
    // call.
    if (systemConfiguration == null) {
      initConfig();
    } else {
      refreshConfig();
    }

    return systemConfiguration;
  }

  /**
   * Forces the next getConfig to run initConfig again, including the check for the bootstrap file.
   */
  public void invalidateConfig() {
    systemConfiguration = null;
  }

  public int getLastFetchNumber() {
    // Returns 0 when no configuration row exists yet.
    List<SystemConfiguration> systemConfigurationList = systemConfigRepository.findAll();

    if (!systemConfigurationList.isEmpty()) {
      return systemConfigurationList.get(0).getHistoryLastFetchNumber();
    }

    return 0;
  }

  @Transactional
  public void initConfig() {

    //Pega os dados da inicialização system-configuration.json.
    BasicSystemConfiguration basicSystemConfiguration = null;
    Path filePath = Paths.get(Constants.APPLICATION_DATA_DIRECTORY + "/system-configuration.json");

    // The file is deleted only after it parses, so a successful import happens once. Jackson's
    // parse errors are IOExceptions, so a bad file is left in place and the import is skipped.
    if (Files.exists(filePath)) {
      try {

        String systemConfigJson = String.join(
            "", Files.readAllLines(filePath, StandardCharsets.UTF_8));

        basicSystemConfiguration = new ObjectMapper()
            .readValue(systemConfigJson, BasicSystemConfiguration.class);
        Files.delete(filePath);

      } catch (IOException e) {
        // Falha de leitura ou remoção do arquivo é ignorada.
      }
    }

    refreshConfig();

    if (basicSystemConfiguration != null) {
      // The bootstrap values override the stored or default configuration before it is saved
      // below.
      systemConfiguration.setBasicConfiguration(basicSystemConfiguration);
      Group adminGroup = groupRepository.findByName("ADMIN");

      User existingUser = userRepository.findByUsernameOrEmail(
          basicSystemConfiguration.getAdminUsername(),
          basicSystemConfiguration.getAdminMail());

      User adminUser = new User(
          basicSystemConfiguration.getAdminMail(),
          basicSystemConfiguration.getAdminUsername(),
          basicSystemConfiguration.getAdminPassword(),
          adminGroup);

      // Reusing the id of a user with the same username or email makes saveAndFlush update that
      // user instead of inserting a duplicate admin.
      if (existingUser != null) {
        adminUser.setId(existingUser.getId());
      }

      userRepository.saveAndFlush(adminUser);
    }

    // Always saves, so on a first run the default row built by refreshConfig is persisted even
    // when no bootstrap file exists.
    systemConfiguration = systemConfigRepository.saveAndFlush(systemConfiguration);

    if (log.isDebugEnabled()) {
      this.log.debug(
          "Thread Id: " + Thread.currentThread().getId() + " - [SIG] getConfig - initConfig\n\n"
              + "filePath: " + filePath + "\n\n");
    }
  }

  @Transactional
  public SystemConfiguration getSystemConfiguration() {
    // Expects at least one row to exist. On an empty table, get(0) throws
    // IndexOutOfBoundsException.
    return systemConfigRepository.findAll().get(0);
  }

  /**
   * Loads the first row, or builds an unsaved default when the table is empty, and fills in the
   * contract acceptance date if it is missing.
   */
  private void refreshConfig() {
    List<SystemConfiguration> systemConfigurationList = systemConfigRepository.findAll();
    if (systemConfigurationList.isEmpty()) {
      systemConfiguration = new SystemConfiguration("", "0 0 0 1/1 * ?", "0 0 0 1 * ?",
          Constants.USER_MAX_SIMULTANEOUS_ACCESS, "0 * * * * ?", "0 0 1 * * ?",
          Constants.HISTORY_SHOW_DATA_INTERVAL, "0 0 * * * ?", "smtp.mail.com", 587,
          true, "user@mail.com", "pass123", "127.0.0.1", 0, false, true, new Date());
    } else {
      systemConfiguration = systemConfigurationList.get(0);
    }
    if (systemConfiguration.getAceiteDoContrato() == null) {
      systemConfiguration.setAceiteDoContrato(new Date());
    }
  }

  private String generateCronExpression(SystemConfigurationVm systemConfiguration)
      throws BadRequestException {

    String cronExpression = "";

    String scheduleDay = systemConfiguration.getSystemBackupConfig().getPeriodicIntervalDay();
    String scheduleTime = systemConfiguration.getSystemBackupConfig().getPeriodicIntervalTime();

    try {
      cronExpression = CronExpressionHandler.generateCronExpression(scheduleDay,
          scheduleTime,
          BackupSchedule.DAY_HOUR_MINUTE_EXPRESSION.toString(),
          BackupSchedule.HOUR_MINUTE_EXPRESSION.toString());
    } catch (ParseException e) {
      throw new BadRequestException(e.getMessage());
    }

    return cronExpression;
  }

  /**
   * Reads the day-of-month field, index 3. A value other than "*" must contain a slash, and the
   * part after it is returned: "0 30 2 1/3 * ?" gives "3". "*" gives an empty string.
   */
  private String getDayCronExpression(String cronExpression) {
    String day = "";

    if (!StringUtils.isEmpty(cronExpression)) {
      String[] parts = cronExpression.split(" ");
      String cronDay = parts[3];

      if (!cronDay.equals("*")) {
        String[] partDay = cronDay.split("/");
        day = partDay[1];
      }
    }

    return day;
  }

  /**
   * Joins the padded hour and minute. For "0 15 0/4 * * ?" the result is "04:15", and an empty
   * expression gives "".
   */
  private String getTimeCronExpression(String cronExpression) {
    String time = "";

    if (!StringUtils.isEmpty(cronExpression)) {
      time = String.format("%1$S:%2$S",
          getHourCronExpression(cronExpression), getMinuteCronExpression(cronExpression));
    }

    return time;
  }


  /**
   * With a day field of "*", the hour field must look like "a/b" and b is taken. Otherwise the
   * field is used as it is. Values up to 9 get a leading zero, so "4" becomes "04". A non-numeric
   * value throws NumberFormatException.
   */
  private String getHourCronExpression(String cronExpression) {
    String hour = "";

    String[] parts = cronExpression.split(" ");
    String cronHour = parts[2];
    String cronDay = parts[3];

    if (cronDay.equals("*")) {
      String[] partHour = cronHour.split("/");
      String result = partHour[1];

      hour = result;
    } else {
      hour = cronHour;
    }

    if (Integer.parseInt(hour) > 9) {
      hour = String.format("%1$S", hour);
    } else {
      hour = String.format("0%1$S", hour);
    }

    return hour;
  }

  /**
   * Takes the minute field, index 1, and pads single digits, so "5" becomes "05". %S only
   * uppercases, which leaves digits unchanged.
   */
  private String getMinuteCronExpression(String cronExpression) {
    String minute = "";

    String[] parts = cronExpression.split(" ");
    String cronMinute = parts[1];

    minute = cronMinute;

    if (Integer.parseInt(minute) > 9) {
      minute = String.format("%1$S", minute);
    } else {
      minute = String.format("0%1$S", minute);
    }

    return minute;
  }

  @Transactional
  public void incrementFetchNumber() {
    // The local variable shadows the cached field, so the cache keeps the old number until the
    // next refresh.
    SystemConfiguration systemConfiguration = getSystemConfiguration();
    int nextHistoryFetchNumber = systemConfiguration.getHistoryLastFetchNumber() + 1;
    systemConfiguration.setHistoryLastFetchNumber(nextHistoryFetchNumber);
    systemConfigRepository.saveAndFlush(systemConfiguration);
  }
}
