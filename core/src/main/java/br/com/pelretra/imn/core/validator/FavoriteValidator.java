/*
 * Rejects a list of favorite feature ids containing any null entry, throwing BadRequestException
 * with the whole list at the first null; an empty list passes.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.restapi.exception.BadRequestException;

import java.util.List;

public class FavoriteValidator {

    public void validateUpdateUserFavoriteFeatureIds(List<Integer> favoriteIds) throws BadRequestException {
        validateFavoriteIds(favoriteIds);
    }

    private void validateFavoriteIds(List<Integer> favoriteIds) throws BadRequestException {
        for (var id : favoriteIds) {
            if (id == null) {
                throw new BadRequestException("A list of valid ids should be provided: " + favoriteIds);
            }
        }
    }

}
