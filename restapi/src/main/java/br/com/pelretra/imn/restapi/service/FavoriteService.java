/*
 * Declares the per-user favorites REST endpoints under /api/favorites: listing a user's favorites
 * and favoritable features, replacing the set, clearing it, and removing one favorite. None of
 * them carries a PreAuthorize guard. The three write methods are transactional.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.FavoriteVm;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/favorites")
public interface FavoriteService {

    @GetMapping(value = "/{userId}", produces = MediaType.APPLICATION_JSON_VALUE)
    List<FavoriteVm> getUserFavorites(@PathVariable("userId") int userId) throws NotFoundException;

    @GetMapping(value = "/{userId}/favoritable", produces = MediaType.APPLICATION_JSON_VALUE)
    List<FavoriteVm> getUserFavoritables(@PathVariable("userId") int userId) throws NotFoundException;

    /**
     * featureIds is a comma-separated path segment, such as /api/favorites/5/1,2,3, which Spring
     * splits into [1, 2, 3].
     */
    @PutMapping(value = "/{userId}/{featureIds}")
    @Transactional
    void updateUserFavorites(@PathVariable("userId") int userId, @PathVariable("featureIds") List<Integer> featureIds) throws BadRequestException, NotFoundException;

    /**
     * A PUT on the bare user path with no feature ids clears the user's favorites. The extra
     * segment is what separates it from the replacing PUT above.
     */
    @PutMapping(value = "/{userId}")
    @Transactional
    void cleanUserFavorites(@PathVariable("userId") int userId) throws BadRequestException, NotFoundException;

    /**
     * Removes a single feature id, whereas the replacing PUT takes a list.
     */
    @DeleteMapping(value = "/{userId}/{featureId}")
    @Transactional
    void deleteUserFavorite(@PathVariable("userId") int userId, @PathVariable("featureId") int featureId) throws BadRequestException, NotFoundException;
}
