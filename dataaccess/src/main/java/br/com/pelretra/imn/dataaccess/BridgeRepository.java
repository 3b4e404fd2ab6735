/*
 * Spring Data JPA repository for Bridge rows keyed by Integer ids. A bridge is tied to an Olt
 * through the Port it sits on and to an Onu through b.onu, and most JPQL queries express these
 * links as joins over Bridge, Port and Onu with id equality in the WHERE clause. Listing queries
 * come in list and paged forms and sort by bridge name. The search queries take optional filters
 * that are skipped when null, and their text filters match case-insensitive substrings.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Bridge;
import br.com.pelretra.imn.model.entity.dc.BridgeRepresentation;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BridgeRepository extends JpaRepository<Bridge, Integer> {

    /**
     * Derived deletes load each matching Bridge and then remove it, so cascades and entity
     * callbacks apply, and callers need an active transaction.
     */
    void deleteByOnuId(Integer onuId);

    void deleteByOnuIdIn(List<Integer> onuIds);

    void deleteByPortIdIn(List<Integer> portIds);

    /**
     * Removes the bridges linked to any of the given GponEncapsulationMethod ids.
     */
    void deleteByGponEncapsulationMethodIdIn(List<Integer> gponEncapsulationMethodIds);

    List<Bridge> findByIdIn(List<Integer> ids);

    /**
     * Every bridge, sorted by name in ascending order.
     */
    @Query("SELECT b FROM Bridge b ORDER BY b.name")
    List<Bridge> findAllOrderByName();

    @Query("SELECT b FROM Bridge b ORDER BY b.name")
    Page<Bridge> findAllOrderByName(Pageable pageable);

    /**
     * Bridges with exactly the given vlan number, paged and sorted by name.
     */
    @Query("SELECT b FROM Bridge b WHERE b.vlan = :vlan ORDER BY b.name")
    Page<Bridge> findByVlanOrderByName(@Param("vlan") Integer vlan,Pageable pageable);

    /**
     * Looks up a bridge name within one Olt through the bridge's Port. Because the return type is
     * a single Bridge, no match yields null and more than one match raises an
     * IncorrectResultSizeDataAccessException.
     */
    @Query("SELECT b FROM Bridge b, Port p WHERE b.port.id = p.id AND b.name = :name AND p.olt.id = :oltId")
    Bridge findByNameAndOltId(@Param("name") String name, @Param("oltId") Integer oltId);

    /**
     * Follows the same single-result rules as findByNameAndOltId, but matches bridgeInterface
     * instead of name.
     */
    @Query("SELECT b FROM Bridge b, Port p WHERE b.port.id = p.id AND b.bridgeInterface = :bridgeInterface AND p.olt.id = :oltId")
    Bridge findByBridgeInterfaceAndOltId(@Param("bridgeInterface") String bridgeInterface, @Param("oltId") Integer oltId);

    /**
     * Matches the name across all Olts, so a name shared by bridges on several Olts gives more
     * than one result and raises an exception.
     */
    Bridge findByName(String name);

    /**
     * Returns the non-null brVlanIpNetworkByte values of one Onu's bridges in ascending order.
     * Duplicates are kept because the query has no DISTINCT.
     */
    @Query("SELECT b.brVlanIpNetworkByte FROM Bridge b WHERE b.brVlanIpNetworkByte IS NOT NULL AND b.onu.id = :onuId ORDER BY b.brVlanIpNetworkByte")
    List<Integer> findIpNetworkBytesByOnuId(@Param("onuId") Integer onuId);

    /**
     * Builds BridgeRepresentation objects from name and bridgeInterface with a JPQL constructor
     * expression. It leaves out bridges whose name equals their interface and includes only
     * bridges on the given ports.
     */
    @Query("SELECT new br.com.pelretra.imn.model.entity.dc.BridgeRepresentation(b.name, b.bridgeInterface) FROM Bridge b "
            + "WHERE b.name != b.bridgeInterface "
            + "AND b.port.id IN (:portIds)")
    List<BridgeRepresentation> findBridgeRepresentationByPortIdIn(@Param("portIds") List<Integer> portIds);

    /**
     * DISTINCT returns each bridge of the Olt once, and the results are ordered by name.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p "
            + "WHERE b.port.id = p.id "
            + "AND p.olt.id = :oltId "
            + "ORDER BY b.name")
    List<Bridge> findByOltId(@Param("oltId") Integer oltId);

    @Query("SELECT distinct b FROM Bridge b, Port p "
            + "WHERE b.port.id = p.id "
            + "AND p.olt.id = :oltId "
            + "ORDER BY b.name")
    Page<Bridge> findByOltId(@Param("oltId") Integer oltId, Pageable pageable);

    /**
     * Bridges of one Onu. The inner join with Port also drops any bridge that has no port.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND u.id = :onuId "
            + "ORDER BY b.name")
    List<Bridge> findByOnuId(@Param("onuId") Integer onuId);

    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND u.id = :onuId "
            + "ORDER BY b.name")
    Page<Bridge> findByOnuId(@Param("onuId") Integer onuId, Pageable pageable);

    /**
     * Both conditions must hold: the bridge's Onu has the given id and its Port belongs to the
     * given Olt.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND p.olt.id = :oltId "
            + "AND u.id = :onuId "
            + "ORDER BY b.name")
    List<Bridge> findByOltIdAndOnuId(@Param("oltId") Integer oltId, @Param("onuId") Integer onuId);

    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND p.olt.id = :oltId "
            + "AND u.id = :onuId "
            + "ORDER BY b.name")
    Page<Bridge> findByOltIdAndOnuId(@Param("oltId") Integer oltId, @Param("onuId") Integer onuId, Pageable pageable);

    /**
     * Bridges with an exact vlan on one Olt, paged and sorted by name.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p "
            + "WHERE b.port.id = p.id "
            + "AND p.olt.id = :oltId "
            + "AND b.vlan = :vlan "
            + "ORDER BY b.name")
    Page<Bridge> findByOltIdAndVlan(@Param("oltId") Integer oltId, @Param("vlan") Integer vlan, Pageable pageable);

    /**
     * True when at least one bridge references the group through either of its two group fields,
     * iPacketRuleGroup or ePacketRuleGroup.
     */
    @Query("SELECT count(b)>0 FROM Bridge b "
            + "WHERE b.iPacketRuleGroup.id = (:packetRuleId)"
            + " OR b.ePacketRuleGroup.id = (:packetRuleId)")
    boolean existsByPacketRuleGroupId(@Param("packetRuleId") Integer packetRuleId);

    /**
     * Bridges on one port, in no set order.
     */
    @Query("SELECT b FROM Bridge b WHERE b.port.id = :portId")
    List<Bridge> findByPortId(@Param("portId") Integer portId);

    /**
     * Returns the entity directly rather than an Optional, and returns null when no bridge has
     * this id.
     */
    @Query("SELECT b FROM Bridge b WHERE b.id = :id")
    Bridge findById(@Param("id") Integer id);

    /**
     * Matches the Onu name as a case-insensitive substring, so onuName "sala" matches an Onu named
     * "Sala-01". Unlike the search queries below, this query requires an Olt id.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND p.olt.id = :oltId "
            + "AND LOWER(u.name) like concat('%', LOWER (:onuName), '%') "
            + "ORDER BY b.name")
    Page<Bridge> findByOltIdAndOnuName(@Param("oltId") Integer oltId,
                                       @Param("onuName") String onuName,
                                       Pageable pageable);

    /**
     * Routed search that keeps only ROUTER bridges and DATA bridges whose rgMode is RG_ROTEAMENTO
     * or RG_BROUTED, then applies each optional filter that is not null. gponPort is compared with
     * the port number of the Onu's own port (u.port), not with the bridge's port. bridgeName "wan"
     * matches "WAN_100" because both sides are lowercased.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND (:oltId IS NULL OR p.olt.id = :oltId) "
            + "AND (:gponPort IS NULL OR u.port.portNumber = :gponPort) "  
            + "AND (:onuName IS NULL OR LOWER(u.name) LIKE CONCAT('%',LOWER(CAST(:onuName as string)),'%')) "
            + "AND (b.serviceType = 'ROUTER' OR (b.serviceType = 'DATA' AND b.rgMode in ('RG_ROTEAMENTO', 'RG_BROUTED'))) "
            + "AND (:bridgeName IS NULL OR LOWER(b.name) LIKE CONCAT('%',LOWER(CAST(:bridgeName as string)),'%')) "
            + "AND (:vlan IS NULL OR b.vlan = :vlan) "
            + "ORDER BY b.name ")
    Page<Bridge> findByNameOrPortOrTypeRouted(@Param("oltId") Integer oltId,
                                        @Param("gponPort") Integer gponPort,
                                        @Param("onuName") String onuName,
                                        @Param("bridgeName") String bridgeName,
                                        @Param("vlan") Integer vlan,
                                        Pageable pageable);

    /**
     * Bridged-data form of the routed search. It keeps only DATA bridges whose rgMode is
     * RG_BRIDGED or null, and its optional filters behave the same way.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND (:oltId IS NULL OR p.olt.id = :oltId) "
            + "AND (:gponPort IS NULL OR u.port.portNumber = :gponPort) "  
            + "AND (:onuName IS NULL OR LOWER(u.name) LIKE CONCAT('%',LOWER(CAST(:onuName as string)),'%')) "
            + "AND ((b.serviceType = 'DATA' AND b.rgMode = 'RG_BRIDGED') OR (b.serviceType = 'DATA' AND b.rgMode is null)) "
            + "AND (:bridgeName IS NULL OR LOWER(b.name) LIKE CONCAT('%',LOWER(CAST(:bridgeName as string)),'%')) "
            + "AND (:vlan IS NULL OR b.vlan = :vlan) "
            + "ORDER BY b.name ")
    Page<Bridge> findByNameOrPortOrTypeData(@Param("oltId") Integer oltId,
                                        @Param("gponPort") Integer gponPort,
                                        @Param("onuName") String onuName,
                                        @Param("bridgeName") String bridgeName,
                                        @Param("vlan") Integer vlan,
                                        Pageable pageable);

    /**
     * General search in which tipo and mode are case-insensitive substrings of serviceType and
     * rgMode. When mode is given, a bridge with a null rgMode never matches, because LOWER of null
     * is null and the LIKE test fails; when mode is null, such bridges are kept. For example, tipo
     * "data" with mode "bridged" keeps DATA bridges whose rgMode is RG_BRIDGED.
     */
    @Query("SELECT distinct b FROM Bridge b, Port p, Onu u "
            + "WHERE b.port.id = p.id "
            + "AND b.onu.id = u.id "
            + "AND (:oltId IS NULL OR p.olt.id = :oltId) "
            + "AND (:gponPort IS NULL OR u.port.portNumber = :gponPort) "
            + "AND (:onuName IS NULL OR LOWER(u.name) LIKE CONCAT('%',LOWER(CAST(:onuName as string)),'%')) "
            + "AND (:tipo IS NULL OR LOWER(b.serviceType) LIKE CONCAT('%',LOWER(CAST(:tipo as string)),'%')) "
            + "AND (:mode IS NULL OR LOWER(b.rgMode) LIKE CONCAT('%',LOWER(CAST(:mode as string)),'%')) "
            + "AND (:bridgeName IS NULL OR LOWER(b.name) LIKE CONCAT('%',LOWER(CAST(:bridgeName as string)),'%')) "
            + "AND (:vlan IS NULL OR b.vlan = :vlan) "
            + "ORDER BY b.name ")
    Page<Bridge> findByNameOrPortOrType(@Param("oltId") Integer oltId,
                                        @Param("gponPort") Integer gponPort,
                                        @Param("onuName") String onuName,
                                        @Param("tipo") String tipo,
                                        @Param("mode") String mode,
                                        @Param("bridgeName") String bridgeName,
                                        @Param("vlan") Integer vlan,
                                        Pageable pageable);

}
