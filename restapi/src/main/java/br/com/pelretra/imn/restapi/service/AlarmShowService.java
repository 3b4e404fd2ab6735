/*
 * Exposes a single read endpoint that returns the alarm display data for one OLT, chosen by its
 * numeric path id.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.vm.AlarmShowVm;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/alarmshow")
public interface AlarmShowService {
    /**
     * Unlike the other endpoints in these services, this one has no PreAuthorize guard.
     */
    @GetMapping(value = "/{oltId}", produces = MediaType.APPLICATION_JSON_VALUE)
    AlarmShowVm getAlarmShow(@PathVariable(value = "oltId") int oltId);
}
