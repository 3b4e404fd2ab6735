/*
 * Finds users by email, username or id list, deletes by ids, and counts the users of a group.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.User;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<User, Integer> {
    
    User findByEmail(String email);

    User findByUsername(String username);
    
    /**
     * Matches either field; returns null when none matches and throws when the two values hit
     * different users.
     */
    User findByUsernameOrEmail(String username, String email);

    List<User> findByIdIn(List<Integer> ids);

    void deleteByIdIn(List<Integer> id);
    
    Long countByGroupName(String groupName);
}
