/*
 * Works out which features a user may mark as favorites and which they have marked, and changes
 * the stored favorites. A feature is allowed when the user's group or the user alone holds a
 * permission for it and the feature is favoritable. getUserAllowedFeatures builds that allowed
 * list and getUserFavoriteFeatures reads the stored favorites; the two read methods combine them.
 * The write methods change rows through userFavoriteRepository and flush inside a transaction, and
 * all but deleteUserFavorite first look up and validate the user.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.FeatureRepository;
import br.com.pelretra.imn.dataaccess.GroupPermissionRepository;
import br.com.pelretra.imn.dataaccess.UserFavoriteRepository;
import br.com.pelretra.imn.dataaccess.UserPermissionRepository;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.model.entity.Feature;
import br.com.pelretra.imn.model.entity.GroupPermission;
import br.com.pelretra.imn.model.entity.User;
import br.com.pelretra.imn.model.entity.UserFavorite;
import br.com.pelretra.imn.model.entity.UserPermission;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.FavoriteVm;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityNotFoundException;

import org.springframework.transaction.annotation.Transactional;

public class FavoriteBusiness {

    private final FeatureRepository featureRepository;
    private final UserRepository userRepository;
    private final UserFavoriteRepository userFavoriteRepository;
    private final UserPermissionRepository userPermissionRepository;
    private final GroupPermissionRepository groupPermissionRepository;

    public FavoriteBusiness(FeatureRepository featureRepository,
                            UserRepository userRepository,
                            UserFavoriteRepository userFavoriteRepository,
                            UserPermissionRepository userPermissionRepository,
                            GroupPermissionRepository groupPermissionRepository) {
        this.featureRepository = featureRepository;
        this.userRepository = userRepository;
        this.userFavoriteRepository = userFavoriteRepository;
        this.userPermissionRepository = userPermissionRepository;
        this.groupPermissionRepository = groupPermissionRepository;
    }

    /**
     * Returns one entry per allowed feature, flagged true when List.contains finds it among the
     * stored favorites by Feature equality. The order follows the set built in
     * getUserAllowedFeatures, which Collectors.toSet does not fix.
     */
    public List<FavoriteVm> getUserFavoritables(int userId) throws NotFoundException {
        final User user = userRepository.findOne(userId);
        validateUserNotFound(user);
        final List<Feature> userAllowedFeatures = getUserAllowedFeatures(userId, user);
        final List<Feature> userFavoriteFeatures = getUserFavoriteFeatures(userId);
        return userAllowedFeatures.stream().map(allowedFeature -> new FavoriteVm(allowedFeature, userFavoriteFeatures.contains(allowedFeature)))
                                  .collect(Collectors.toList());
    }

    /**
     * Returns only stored favorites that are still allowed, each flagged true, in the repository's
     * order. A favorite whose permission is gone, or whose feature is no longer favoritable, is
     * left out.
     */
    public List<FavoriteVm> getUserFavorites(int userId) throws NotFoundException {
        final User user = userRepository.findOne(userId);
        validateUserNotFound(user);
        final List<Feature> userAllowedFeatures = getUserAllowedFeatures(userId, user);
        final List<Feature> userFavoriteFeatures = getUserFavoriteFeatures(userId);
        return userFavoriteFeatures.stream().filter(feature -> userAllowedFeatures.contains(feature))
                                   .map(allowedFeature -> new FavoriteVm(allowedFeature, true)).collect(Collectors.toList());
    }

    /**
     * Makes the stored favorites match the given ids by inserting the missing ones and deleting
     * the extra ones, leaving common rows untouched. For example, stored [1, 2, 3] and featureIds
     * [2, 3, 4] give toAdd [4] and toDelete [1]; an empty featureIds deletes every stored
     * favorite.
     */
    @Transactional
    public void updateUserFavorites(int userId, List<Integer> featureIds) throws NotFoundException {
        final User user = userRepository.findOne(userId);
        validateUserNotFound(user);
        final List<Integer> existentUserFavoritesIds = userFavoriteRepository.findByUserId(userId).stream()
                                                                             .map(userFavorite -> userFavorite.getFeature().getId())
                                                                             .collect(Collectors.toList());
        // Copies are taken so removeAll changes neither the caller's list nor the stored-id list,
        // which the second difference still needs.
        final List<Integer> toAddUserFavoritesIds = Lists.newArrayList(featureIds);
        toAddUserFavoritesIds.removeAll(existentUserFavoritesIds);
        final List<Integer> toDeleteUserFavoriteIds = Lists.newArrayList(existentUserFavoritesIds);
        toDeleteUserFavoriteIds.removeAll(featureIds);

        final List<Feature> toAddUserFavorites = featureRepository.findByIdIn(toAddUserFavoritesIds);
        final List<UserFavorite> newUserFavorites = toAddUserFavorites.stream().map(toAddUserFavorite -> new UserFavorite(user, toAddUserFavorite))
                                                                      .collect(Collectors.toList());
        userFavoriteRepository.save(newUserFavorites);
        userFavoriteRepository.deleteByUserIdAndFeatureIdIn(userId, toDeleteUserFavoriteIds);
        // Flush pushes the pending inserts and deletes to the database before the method returns,
        // so database errors show up inside this transaction.
        userFavoriteRepository.flush();
    }

    @Transactional
    public void cleanUserFavorites(int userId) throws NotFoundException {
        final User user = userRepository.findOne(userId);
        validateUserNotFound(user);
        userFavoriteRepository.deleteByUserId(userId);
        userFavoriteRepository.flush();
    }

    /**
     * Unlike the other write methods, this does not look up the user first; a pair with no stored
     * favorite matches no row.
     */
    @Transactional
    public void deleteUserFavorite(int userId, int featureId) {
        userFavoriteRepository.deleteByUserIdAndFeatureIdIn(userId, Lists.newArrayList(featureId));
        userFavoriteRepository.flush();
    }

    /**
     * Merges group and user permissions into a Set, so a feature granted both ways appears once.
     * Only favoritable features are then kept. user.getGroup() is dereferenced, so the user must
     * have a group.
     */
    private List<Feature> getUserAllowedFeatures(int userId, User user) {
        final List<GroupPermission> groupPermissions = groupPermissionRepository.findByGroupId(user.getGroup().getId());
        final List<UserPermission> userPermissions = userPermissionRepository.findByUserId(userId);

        final Set<Feature> allowedFeatures = groupPermissions.stream().map(groupPermission -> groupPermission.getFeature())
                                                             .collect(Collectors.toSet());
        allowedFeatures.addAll(userPermissions.stream().map(userPermission -> userPermission.getFeature())
                                              .collect(Collectors.toSet()));
        return allowedFeatures.stream().filter(allowedFeature -> allowedFeature.isFavoritable())
                              .collect(Collectors.toList());
    }

    private List<Feature> getUserFavoriteFeatures(int userId) {
        final List<UserFavorite> userFavorites = userFavoriteRepository.findByUserId(userId);
        return userFavorites.stream().map(userFavorite -> userFavorite.getFeature()).collect(Collectors.toList());
    }

    /**
     * Relies on user.getId() throwing EntityNotFoundException when the user has no row. That
     * exception is rethrown as NotFoundException, keeping its message and cause.
     */
    private void validateUserNotFound(User user) throws NotFoundException {
        try {
            user.getId();
        } catch (EntityNotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
    }

}
