/*
 * Gives Spring Data JPA access to Onu rows, looked up by id, by port, by port and slot, or by the
 * OLT reached through each Onu's port. Several queries join Onu to Port to Olt so that filters can
 * test OLT fields. The two findFiltered overloads share one JPQL text and differ only in paging.
 * Delete methods take id lists so callers can clear ONUs by id or by port in one call.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Onu;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OnuRepository extends JpaRepository<Onu, Integer> {

    /**
     * Theta join over the three entities: an Onu is kept when its port's OLT has id oltId, so an
     * Onu with no port never appears.
     */
    @Query("select u from Onu u, Port p, Olt t where t.id = p.olt.id and p.id = u.port.id and t.id = :oltId")
    List<Onu> findByOltId(@Param("oltId") Integer oltId);

    Onu findById(Integer id);

    /**
     * Same join as findByOltId narrowed to one Onu; yields null when that Onu does not sit under
     * that OLT, so the pair also checks that the Onu belongs to it.
     */
    @Query("select u from Onu u, Port p, Olt t where t.id = p.olt.id and p.id = u.port.id and t.id = :oltId and u.id = :onuId")
    Onu findByOltIdAndOnuId(@Param("oltId") Integer oltId, @Param("onuId") Integer onuId);

    /**
     * Each filter is skipped when its parameter is null, so passing all nulls lists every Onu that
     * has a port on an OLT. Text filters match a case-insensitive substring: serialNumber "ab12"
     * becomes LIKE '%ab12%' against the lowered serial and matches "XAB123". oltIp keeps its case,
     * and gponPort needs an exact port number.
     */
    @Query("SELECT u FROM Onu u, Port p, Olt t WHERE (t.id = p.olt.id AND p.id = u.port.id) AND "
            + "(:oltId IS NULL OR t.id = :oltId) AND "
            + "(:gponPort IS NULL OR u.port.portNumber = :gponPort) AND "
            + "(:serialNumber IS NULL OR LOWER(u.serialNumber) LIKE CONCAT('%',LOWER(CAST(:serialNumber as string)),'%')) AND "
            + "(:meProfile IS NULL OR LOWER(u.meProfile) LIKE CONCAT('%',LOWER(CAST(:meProfile as string)),'%')) AND "
            + "(:name IS NULL OR LOWER(u.name) LIKE CONCAT('%',LOWER(CAST(:name as string)),'%')) AND "
            + "(:description IS NULL OR LOWER(u.description) LIKE CONCAT('%',LOWER(CAST(:description as string)),'%')) AND "
            + "(:oltName IS NULL OR LOWER(t.name) LIKE CONCAT('%',LOWER(CAST(:oltName as string)),'%')) AND "
            + "(:oltIp IS NULL OR t.ip LIKE CONCAT('%',CAST(:oltIp as string),'%')) AND "
            + "(:oltMac IS NULL OR LOWER(t.mac) LIKE CONCAT('%',LOWER(CAST(:oltMac as string)),'%')) "
            + "ORDER BY u.name")
    Page<Onu> findFiltered(
            @Param("oltId") Integer oltId,
            @Param("gponPort") Integer gponPort,
            @Param("serialNumber") String serialNumber,
            @Param("meProfile") String meProfile,
            @Param("name") String name,
            @Param("description") String description,
            @Param("oltName") String oltName,
            @Param("oltIp") String oltIp,
            @Param("oltMac") String oltMac,
            Pageable pageable);

    /**
     * Unpaged twin of the query above; the two texts match, so a change to one filter belongs in
     * both.
     */
    @Query("SELECT u FROM Onu u, Port p, Olt t WHERE (t.id = p.olt.id AND p.id = u.port.id) AND "
            + "(:oltId IS NULL OR t.id = :oltId) AND "
            + "(:gponPort IS NULL OR u.port.portNumber = :gponPort) AND "
            + "(:serialNumber IS NULL OR LOWER(u.serialNumber) LIKE CONCAT('%',LOWER(CAST(:serialNumber as string)),'%')) AND "
            + "(:meProfile IS NULL OR LOWER(u.meProfile) LIKE CONCAT('%',LOWER(CAST(:meProfile as string)),'%')) AND "
            + "(:name IS NULL OR LOWER(u.name) LIKE CONCAT('%',LOWER(CAST(:name as string)),'%')) AND "
            + "(:description IS NULL OR LOWER(u.description) LIKE CONCAT('%',LOWER(CAST(:description as string)),'%')) AND "
            + "(:oltName IS NULL OR LOWER(t.name) LIKE CONCAT('%',LOWER(CAST(:oltName as string)),'%')) AND "
            + "(:oltIp IS NULL OR t.ip LIKE CONCAT('%',CAST(:oltIp as string),'%')) AND "
            + "(:oltMac IS NULL OR LOWER(t.mac) LIKE CONCAT('%',LOWER(CAST(:oltMac as string)),'%')) "
            + "ORDER BY u.name")
    List<Onu> findFiltered(
            @Param("oltId") Integer oltId,
            @Param("gponPort") Integer gponPort,
            @Param("serialNumber") String serialNumber,
            @Param("meProfile") String meProfile,
            @Param("name") String name,
            @Param("description") String description,
            @Param("oltName") String oltName,
            @Param("oltIp") String oltIp,
            @Param("oltMac") String oltMac);

    List<Onu> findByPortId(Integer portId);

    Onu findByPortIdAndGponSlot(Integer portId, Integer gponSlot);
    
    /**
     * Navigates from Onu to Port to Olt by path, so each listed OLT id gives the same ONUs that
     * findByOltId would.
     */
    @Query("SELECT u FROM Onu u WHERE u.port.olt.id IN (:oltIds)")
    List<Onu> findByOltIdIn(@Param("oltIds") List<Integer> oltIds);
    
    List<Onu> findByIdIn(List<Integer> ids);

    void deleteById(Integer id);

    void deleteByIdIn(List<Integer> ids);

    /**
     * Derived delete: Spring Data loads the matching ONUs and removes each through the entity
     * manager, so callers need an active transaction.
     */
    void deleteByPortIdIn(List<Integer> portIds);
}
