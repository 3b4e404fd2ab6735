/*
 * Spring Data JPA repository for OltBackup rows, listed or deleted per Olt.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.OltBackup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OltBackupRepository extends JpaRepository<OltBackup, Integer> {

    public List<OltBackup> findByOltId(Integer oltId);

    /**
     * Derived delete that returns the backups it removed.
     */
    public List<OltBackup> deleteByOltIdIn(List<Integer> oltIds);

    public void deleteByOltId(Integer oltId);

}
