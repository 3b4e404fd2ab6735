/*
 * Looks up an OLT's ports, finds a single port by OLT, number and type, and deletes ports by OLT.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PortRepository extends JpaRepository<Port, Integer> {
    
    List<Port> findByOltId(int oltId);

    void deleteByOltIdIn(List<Integer> oltIds);

    /**
     * Matches on OLT, port number and PortType together; returns null when no port fits.
     */
    Port findByOltIdAndPortNumberAndType(Integer oltId, int portNumber, PortType type);

    /**
     * Returns port ids, not entities, for the OLTs given.
     */
    @Query("SELECT p.id FROM Port p WHERE p.olt.id IN (:oltIds) ")
    List<Integer> findByOltIdIn(@Param("oltIds") List<Integer> oltIds);
}
