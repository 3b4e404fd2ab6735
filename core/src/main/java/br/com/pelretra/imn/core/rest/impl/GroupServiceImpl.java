/*
 * Returns the group list from the business layer unchanged, with no validation or conversion here,
 * so any BadRequestException can only come from that layer.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.GroupBusiness;
import br.com.pelretra.imn.model.entity.Group;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.service.GroupService;

import java.util.List;

public class GroupServiceImpl implements GroupService {

    private final GroupBusiness business;

    public GroupServiceImpl(GroupBusiness business) {

        this.business = business;
    }

    @Override
    public List<Group> getGroups() throws BadRequestException {

        return business.getGroups();
    }
}
