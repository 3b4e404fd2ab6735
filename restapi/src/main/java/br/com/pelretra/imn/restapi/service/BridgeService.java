/*
 * Declares the bridge REST endpoints under /api/bridges: paged and unpaged listing, fetching a
 * single bridge, and create, update and delete. Each needs its own bridge authority. The write
 * operations run in transactions and may report per-item outcomes through
 * MultipleOperationsException. The mapper turns that exception into a 207 response listing each
 * item's status. The other declared exceptions map to 400, 404, 409, 412 and 417.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/bridges")
public interface BridgeService {

    /**
     * Every filter is optional and arrives as null when absent. The porta and tipo parameter names
     * are part of the public query string, so renaming them breaks clients.
     */
    @PreAuthorize("hasAuthority('bridgeList')")
    @GetMapping(value = "/pages", produces = MediaType.APPLICATION_JSON_VALUE)
    Page<BridgeInfo> getBridges(@RequestParam(value = "oltId", required = false) Integer oltId,
                                       @RequestParam(value = "porta", required = false) Integer porta,
                                       @RequestParam(value = "onuName", required = false) String onuName,
                                       @RequestParam(value = "tipo", required = false) String tipo,
                                       @RequestParam(value = "bridgeName", required = false) String bridgeName,
                                       @RequestParam(value = "vlan", required = false) Integer vlan,
                                       @RequestParam(value = "currentPage", required = false) Integer currentPage) throws NotFoundException, BadRequestException;

    /**
     * The unpaged listing filters only by OLT and ONU id, which is a different filter set from the
     * paged one.
     */
    @PreAuthorize("hasAuthority('bridgeList')")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    List<BridgeInfo> getBridges(@RequestParam(value = "oltId", required = false) Integer oltId,
                                @RequestParam(value = "onuId", required = false) Integer onuId) throws NotFoundException, BadRequestException;

    /**
     * The bridge id is boxed, so conversion of the path segment happens before the call; a
     * non-numeric segment fails there.
     */
    @PreAuthorize("hasAuthority('bridgeList')")
    @GetMapping(value = "/{bridgeId}", produces = MediaType.APPLICATION_JSON_VALUE)
    BridgeInfo getBridge(@PathVariable(value = "bridgeId") Integer bridgeId) throws NotFoundException, BadRequestException;

    /**
     * The listed checked exceptions also roll the transaction back, on top of Spring's default
     * rollback on unchecked exceptions. Creation returns a list because one request may yield
     * several bridges.
     */
    @PreAuthorize("hasAuthority('bridgeAdd')")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = {DeviceConnectionException.class, ConflictException.class, ExpectationFailedException.class})
    List<BridgeInfo> createBridge(@RequestBody BridgeInfo bridgeInfo) throws BadRequestException, DeviceConnectionException, NotFoundException, ConflictException, MultipleOperationsException, ExpectationFailedException;

    /**
     * Uses the same rollback rules as creation; the whole bridge travels in the body, so the path
     * carries no id.
     */
    @PreAuthorize("hasAuthority('bridgeEdit')")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = {DeviceConnectionException.class, ConflictException.class, ExpectationFailedException.class})
    List<BridgeInfo> updateBridge(@RequestBody BridgeInfo bridgeInfo) throws BadRequestException, NotFoundException, DeviceConnectionException, ConflictException, MultipleOperationsException, ExpectationFailedException;

    /**
     * The path segment is a comma-separated id list, such as /api/bridges/3,7,9, which Spring
     * splits into [3, 7, 9]. This transaction uses only the default rollback rules.
     */
    @PreAuthorize("hasAuthority('bridgeDelete')")
    @DeleteMapping(value = "/{bridgeIds}")
    @Transactional
    void deleteBridge(@PathVariable(value = "bridgeIds") List<Integer> bridgeIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException;
}
