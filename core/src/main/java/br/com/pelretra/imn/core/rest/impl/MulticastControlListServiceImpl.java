/*
 * Returns the multicast control lists for an OLT straight from the business layer. The nullable
 * OLT id is passed on without any check here, so handling of null or unknown ids, and any
 * BadRequestException, comes from that layer.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.MulticastControlListBusiness;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.service.MulticastControlListService;

import java.util.List;

public class MulticastControlListServiceImpl implements MulticastControlListService {

    private final MulticastControlListBusiness business;

    public MulticastControlListServiceImpl(MulticastControlListBusiness business) {

        this.business = business;
    }

    @Override
    public List<MulticastControlList> getMulticastControlLists(Integer oltId) throws BadRequestException {

        return business.getMulticastControlLists(oltId);
    }
}
