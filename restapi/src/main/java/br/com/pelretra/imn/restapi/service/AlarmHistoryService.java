/*
 * Declares the alarm REST endpoints under /api/alarms, which Spring MVC binds to whichever bean
 * implements this interface. They cover listing alarm history, reading and updating alarm
 * configuration for an OLT or an ONU, the values offered to list filters, and clearing the
 * history. Each method requires the authority named in its PreAuthorize expression. The checked
 * exceptions it declares are turned into responses by the known-exceptions mapper: 400 for bad
 * request, 404 for not found, and 412 for device connection failures.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.AlarmsVm;
import br.com.pelretra.imn.restapi.vm.OltAlarmConfigurationVm;
import br.com.pelretra.imn.restapi.vm.OnuAlarmConfigurationVm;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/alarms")
public interface AlarmHistoryService {

    /**
     * Paged variant of the filtered listing under /pages: it takes the same optional filters as
     * the plain listing plus currentPage. Every filter is optional, so absent ones arrive as null.
     * Repeating a parameter, such as severity=A&severity=B, fills the list arguments.
     */
    @PreAuthorize("hasAuthority('alarmList')")
    @GetMapping(value = "/pages", produces = MediaType.APPLICATION_JSON_VALUE)
    Page<AlarmHistory> getAlarms(@RequestParam(value = "oltId", required = false) Integer oltId,
                                 @RequestParam(value = "onuId", required = false) Integer onuId,
                                 @RequestParam(value = "interface", required = false) List<String> interfaces,
                                 @RequestParam(value = "initialDate", required = false) String initialDate,
                                 @RequestParam(value = "initialTime", required = false) String initialTime,
                                 @RequestParam(value = "endDate", required = false) String endDate,
                                 @RequestParam(value = "endTime", required = false) String endTime,
                                 @RequestParam(value = "withinTimeOnly", required = false) Boolean withinTimeOnly,
                                 @RequestParam(value = "alarmType", required = false) List<String> alarmTypes,
                                 @RequestParam(value = "severity", required = false) List<AlarmSeverity> severities,
                                 @RequestParam(value = "currentPage", required = false) Integer currentPage) throws BadRequestException, NotFoundException;

    /**
     * Unpaged variant at the base path, returning the results wrapped in AlarmsVm instead of a
     * Page; it takes no currentPage.
     */
    @PreAuthorize("hasAuthority('alarmList')")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    AlarmsVm getAlarms(@RequestParam(value = "oltId", required = false) Integer oltId,
                       @RequestParam(value = "onuId", required = false) Integer onuId,
                       @RequestParam(value = "interface", required = false) List<String> interfaces,
                       @RequestParam(value = "initialDate", required = false) String initialDate,
                       @RequestParam(value = "initialTime", required = false) String initialTime,
                       @RequestParam(value = "endDate", required = false) String endDate,
                       @RequestParam(value = "endTime", required = false) String endTime,
                       @RequestParam(value = "withinTimeOnly", required = false) Boolean withinTimeOnly,
                       @RequestParam(value = "alarmType", required = false) List<String> alarmTypes,
                       @RequestParam(value = "severity", required = false) List<AlarmSeverity> severities) throws BadRequestException, NotFoundException;

    /**
     * A single path segment after /api/alarms is read as an int OLT id; a non-numeric segment
     * fails conversion before the method is reached.
     */
    @PreAuthorize("hasAuthority('oltAlarmConfig')")
    @GetMapping(value = "/{oltId}", produces = MediaType.APPLICATION_JSON_VALUE)
    OltAlarmConfigurationVm getOltAlarmConfig(@PathVariable("oltId") int oltId) throws NotFoundException, DeviceConnectionException;

    /**
     * The fixed path /updateoltalarmconfig has a literal segment, so it does not clash with the
     * /{oltId} GET. Spring chooses by HTTP method and prefers literal segments.
     */
    @PreAuthorize("hasAuthority('oltAlarmConfig')")
    @PutMapping(value = "/updateoltalarmconfig", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    void updateOltAlarmConfiguration(@RequestBody OltAlarmConfigurationVm oltAlarmConfiguration) throws BadRequestException, NotFoundException, DeviceConnectionException;

    /**
     * Two int segments select one ONU on one OLT. The literal /filters/types and
     * /filters/interfaces paths win over this pattern because Spring prefers literal segments to
     * variables.
     */
    @PreAuthorize("hasAuthority('onuAlarmConfig')")
    @GetMapping(value = "/{oltId}/{onuId}", produces = MediaType.APPLICATION_JSON_VALUE)
    OnuAlarmConfigurationVm getOnuAlarmConfig(@PathVariable("oltId") int oltId, @PathVariable("onuId") int onuId) throws NotFoundException, DeviceConnectionException;

    /**
     * Takes the whole ONU configuration as the JSON body and returns no content.
     */
    @PreAuthorize("hasAuthority('onuAlarmConfig')")
    @PutMapping(value = "/updateonualarmconfig", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    void updateOnuAlarmConfiguration(@RequestBody OnuAlarmConfigurationVm onuAlarmConfiguration) throws BadRequestException, NotFoundException, DeviceConnectionException;

    /**
     * Supplies the values offered for the alarmType filter of the listings above.
     */
    @PreAuthorize("hasAuthority('alarmList')")
    @GetMapping(value = "/filters/types", produces = MediaType.APPLICATION_JSON_VALUE)
    List<String> getAlarmTypes();

    /**
     * Supplies the values offered for the interface filter of the listings above.
     */
    @PreAuthorize("hasAuthority('alarmList')")
    @GetMapping(value = "/filters/interfaces", produces = MediaType.APPLICATION_JSON_VALUE)
    List<String> getAlarmInterfaces();

    /**
     * Clears the alarm history through a PUT without a body, guarded by the same listing authority
     * as the reads.
     */
    @PreAuthorize("hasAuthority('alarmList')")
    @PutMapping(value = "/clearalarmhistory", produces = MediaType.APPLICATION_JSON_VALUE)
    void clearAlarmHistory();
}
