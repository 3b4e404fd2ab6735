/*
 * Returns every stored group by passing the call straight to the group repository, with no
 * filtering or checks.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.GroupRepository;
import br.com.pelretra.imn.model.entity.Group;

import java.util.List;

public class GroupBusiness {

    private final GroupRepository groupRepository;

    public GroupBusiness(final GroupRepository groupRepository) {
        this.groupRepository = groupRepository;
    }

    public List<Group> getGroups() {
        return groupRepository.findAll();
    }
}
