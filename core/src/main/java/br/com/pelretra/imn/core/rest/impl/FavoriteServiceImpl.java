/*
 * Service for a user's favorite features that delegates to FavoriteBusiness. Only
 * updateUserFavorites validates input, checking the feature id list before the business update.
 * Listing, clearing and deleting a single favorite call the business layer directly, so any
 * NotFoundException or BadRequestException they raise comes from there.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.FavoriteBusiness;
import br.com.pelretra.imn.core.validator.FavoriteValidator;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.FavoriteService;
import br.com.pelretra.imn.restapi.vm.FavoriteVm;

import java.util.List;

public class FavoriteServiceImpl implements FavoriteService {

    private final FavoriteValidator validator;
    private final FavoriteBusiness business;

    public FavoriteServiceImpl(FavoriteValidator validator, FavoriteBusiness business) {
        this.validator = validator;
        this.business = business;
    }

    @Override
    public List<FavoriteVm> getUserFavorites(int userId) throws NotFoundException {
        return business.getUserFavorites(userId);
    }

    @Override
    public List<FavoriteVm> getUserFavoritables(int userId) throws NotFoundException {
        return business.getUserFavoritables(userId);
    }

    @Override
    public void updateUserFavorites(int userId, List<Integer> featureIds) throws BadRequestException, NotFoundException {

        // Checks only the feature ids; the user id reaches the business layer unchecked.
        validator.validateUpdateUserFavoriteFeatureIds(featureIds);
        business.updateUserFavorites(userId, featureIds);
    }
    
	/**
	 * Removes all of the user's favorites, while deleteUserFavorite removes a single feature.
	 */
	@Override
	public void cleanUserFavorites(int userId) throws NotFoundException {
		business.cleanUserFavorites(userId);
		
	}

    @Override
    public void deleteUserFavorite(int userId, int featureId) throws BadRequestException, NotFoundException {
        business.deleteUserFavorite(userId, featureId);
    }
}
