/*
 * Serves the user endpoints. It reads and writes users through UserRepository, checks the group
 * and uniqueness before each save, and turns missing rows into NotFoundException and clashes into
 * ConflictException. Changes that alter what a logged-in user may do (a new group, a deletion) end
 * that user's sessions through SpringSessionManagement once the save has been flushed. The current
 * user comes from the request's security context and is read again, and its permission list merges
 * group and user grants. Password recovery hands the user to SendMailBusiness, and the
 * password-change and current-user views add the backup state from SystemConfigurationBusiness.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.exception.SendMailException;
import br.com.pelretra.imn.core.security.SpringSessionManagement;
import br.com.pelretra.imn.core.security.SpringUser;
import br.com.pelretra.imn.dataaccess.GroupPermissionRepository;
import br.com.pelretra.imn.dataaccess.GroupRepository;
import br.com.pelretra.imn.dataaccess.UserFavoriteRepository;
import br.com.pelretra.imn.dataaccess.UserPermissionRepository;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.model.entity.Group;
import br.com.pelretra.imn.model.entity.User;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.UserVm;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Users, their permissions and their passwords. Permissions are those of the user's group plus the
 * user's own; sessions are ended through SpringSessionManagement.
 */
public class UserBusiness {

    /**
     * The id that was looked up is appended to this text.
     */
    private static final String ERROR_MSG_USER_NOT_FOUND = "User not found with the id: ";

    private final UserRepository userRepository;
    private final GroupRepository groupRepository;
    private final GroupPermissionRepository groupPermRepository;
    private final UserPermissionRepository userPermRepository;
    private final UserFavoriteRepository userFavoriteRepository;
    private final SendMailBusiness sendMailBusiness;
    private final SystemConfigurationBusiness systemConfigurationBusiness;
    private final SpringSessionManagement springSessionManagement;

    public UserBusiness(UserRepository userRepository, GroupRepository groupRepository,
            GroupPermissionRepository groupPermRepository, UserPermissionRepository userPermRepository,
            UserFavoriteRepository userFavoriteRepository, SendMailBusiness sendMailBusiness,
            SystemConfigurationBusiness systemConfigurationBusiness, SpringSessionManagement springSessionManagement) {
        this.userRepository = userRepository;
        this.groupRepository = groupRepository;
        this.groupPermRepository = groupPermRepository;
        this.userPermRepository = userPermRepository;
        this.userFavoriteRepository = userFavoriteRepository;
        this.sendMailBusiness = sendMailBusiness;
        this.systemConfigurationBusiness = systemConfigurationBusiness;
        this.springSessionManagement = springSessionManagement;
    }

    public List<UserVm> getUsers() {
        return userRepository.findAll().stream().map(UserVm::new).collect(Collectors.toList());
    }

    public UserVm getUser(int userId) throws NotFoundException {
        return new UserVm(findUser(userId));
    }

    public List<UserVm> getLoggedUsers() {
        return springSessionManagement.getLoggedUsers().stream().map(UserVm::new).collect(Collectors.toList());
    }

    @Transactional
    public UserVm createUser(UserVm userVm) throws NotFoundException, ConflictException {
        // The group is looked up before the uniqueness check, so an unknown group gives
        // NotFoundException even when the username is also taken.
        Group group = findGroup(userVm.getGroupId());
        // When the view carries no id, any existing user with the same username or e-mail fails
        // the id comparison in validateUniqueUser and raises ConflictException.
        validateUniqueUser(userVm);

        User user = new User(userVm.getEmail(), userVm.getUsername(), userVm.getPassword(), group);

        // saveAndFlush writes the row at once, so a database refusal is raised by this call and
        // the returned view reflects the stored row.
        return new UserVm(userRepository.saveAndFlush(user));
    }

    /**
     * The password is not changed here. A user whose group changes is logged out, so that the next
     * login takes the new permissions.
     */
    @Transactional
    public UserVm updateUser(UserVm userVm) throws NotFoundException, ConflictException {
        User user = findUser(userVm.getId());
        Group group = findGroup(userVm.getGroupId());
        // Passing the view's own id makes the uniqueness check ignore this user's current username
        // and e-mail, so keeping them unchanged is not a conflict.
        validateUniqueUser(userVm);

        // A user without a group counts as changed. Example: group 2 kept as group 2 gives false
        // and no logout; no group moved to group 2 gives true.
        boolean groupChanged = user.getGroup() == null || !group.getId().equals(user.getGroup().getId());
        user.setUsername(userVm.getUsername());
        user.setEmail(userVm.getEmail());
        user.setGroup(group);
        User savedUser = userRepository.saveAndFlush(user);

        // Sessions end only after the flush has succeeded, so a failed save leaves the user logged
        // in.
        if (groupChanged) {
            springSessionManagement.invalidateUserSessions(savedUser.getId());
        }
        return new UserVm(savedUser);
    }

    /**
     * Same pattern as OltBusiness.deleteOlts: with several ids, the users that can be deleted are,
     * and the others are reported together.
     */
    @Transactional
    public void deleteUsers(List<Integer> userIds) throws NotFoundException, ConflictException, MultipleOperationsException {
        // Ids with no row are simply absent from the result; the comparison below finds them.
        List<User> users = userRepository.findByIdIn(userIds);

        // The whole call is a NotFoundException only when none of the ids exists. With at least
        // one found, the unknown ones go into the combined report.
        if (users.isEmpty()) {
            throw new NotFoundException("Users not found, could not delete any user given the ids: " + userIds);
        }

        MultipleOperationsException mde = new MultipleOperationsException("Not all users could be deleted successfully.");

        List<Integer> userIdsOnDB = users.stream().map(User::getId).collect(Collectors.toList());
        // Example: ids [3, 9] with only 3 stored adds a NotFoundException for 9 with no username.
        // User 3 is then deleted, and the report is still thrown because it holds one entry.
        userIds.stream().filter(userId -> !userIdsOnDB.contains(userId))
                .forEachOrdered(userId -> mde.addException(userId, null, new NotFoundException("User not found")));

        for (User user : users) {
            try {
                // The user's own permission and favorite rows are removed before the user row
                // itself.
                userPermRepository.deleteByUserId(user.getId());
                userFavoriteRepository.deleteByUserId(user.getId());
                userRepository.delete(user);
                // The flush sends the delete now, so a database refusal is raised inside this try
                // and charged to this user.
                userRepository.flush();
                // Sessions end only for users whose delete went through.
                springSessionManagement.invalidateUserSessions(user.getId());
            } catch (Exception e) {
                // With a single id the failure is thrown as a plain ConflictException rather than
                // as a one-entry report.
                if (userIds.size() == 1) {
                    throw new ConflictException(e.getMessage(), e);
                }
                mde.addException(user.getId(), user.getUsername(), new ConflictException(e.getMessage(), e));
            }
        }

        // The report is empty only when every id existed and every delete succeeded.
        if (!mde.getExceptions().isEmpty()) {
            throw mde;
        }
    }

    @Transactional
    public UserVm changePassword(UserVm userVm) throws BadRequestException, NotFoundException {
        User user = findUser(userVm.getId());

        // getPassword holds the current password to check, and getNewPassword holds the
        // replacement.
        if (!user.isPasswordValid(userVm.getPassword())) {
            throw new BadRequestException("The current password is not correct.");
        }

        user.setPassword(userVm.getNewPassword());
        // Every change made through this method sets the flag to false.
        user.setPwdChanged(false);

        // The view of this answer also tells whether the last system backup succeeded, read from
        // the system configuration.
        return new UserVm(userRepository.saveAndFlush(user), systemConfigurationBusiness.getConfig().isLastSystemBackupOk());
    }

    /**
     * Sends the user with that e-mail a new password; when the mail cannot be sent the old password
     * stays (see SendMailBusiness).
     */
    public void recoverPassword(UserVm userVm) throws NotFoundException, ExpectationFailedException {
        User user = userRepository.findByEmail(userVm.getEmail());

        if (user == null) {
            throw new NotFoundException("No user was found with the email: " + userVm.getEmail());
        }

        try {
            sendMailBusiness.sendResetPasswordEmail(user, userVm.getLanguage());
        } catch (SendMailException e) {
            throw new ExpectationFailedException("Could not send the password recovery email: " + e.getMessage(), e);
        }
    }

    public UserVm getCurrentUserVm() throws NotFoundException {
        User user = getCurrentUser();

        // The view gets the backup state and the merged permission list of the user that was just
        // read.
        return new UserVm(user, systemConfigurationBusiness.getConfig().isLastSystemBackupOk(), getUserPermissions(user));
    }

    /**
     * The user of the request's login, read again from the database.
     */
    public User getCurrentUser() throws NotFoundException {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        // Missing authentication, or a principal of another type such as an anonymous one, counts
        // as nobody logged in.
        if (authentication == null || !(authentication.getPrincipal() instanceof SpringUser)) {
            throw new NotFoundException("No user is logged in.");
        }

        // Only the id is taken from the principal made at login. The user is read again so that
        // changes since then are seen, and a user deleted since then gives NotFoundException.
        return findUser(((SpringUser) authentication.getPrincipal()).getUser().getId());
    }

    /**
     * Null when no user has that username.
     */
    public User getUserByUsername(String username) {
        return userRepository.findByUsername(username);
    }

    /**
     * The actions of the features the user may use: the group's and the user's own, each once.
     */
    public List<String> getUserPermissions(User user) throws NotFoundException {
        if (user == null) {
            throw new NotFoundException("User cannot be null.");
        }

        // A user without a group gets only its own grants.
        Stream<String> groupActions = user.getGroup() == null ? Stream.empty()
                : groupPermRepository.findByGroupId(user.getGroup().getId()).stream()
                        .map(groupPermission -> groupPermission.getFeature().getAction());
        Stream<String> userActions = userPermRepository.findByUserId(user.getId()).stream()
                .map(userPermission -> userPermission.getFeature().getAction());

        // Group actions come first, then the user's, and distinct keeps the first of each.
        // Example: the group grants A and B and the user grants B and C, so the result is [A, B,
        // C].
        return Stream.concat(groupActions, userActions).distinct().collect(Collectors.toList());
    }

    public void logoutAllUsers() {
        springSessionManagement.invalidateAllUserSessions();
    }

    private User findUser(Integer userId) throws NotFoundException {
        // findOne returns null for an unknown id, and that null becomes NotFoundException here.
        User user = userRepository.findOne(userId);

        if (user == null) {
            throw new NotFoundException(ERROR_MSG_USER_NOT_FOUND + userId);
        }
        return user;
    }

    private Group findGroup(Integer groupId) throws NotFoundException {
        Group group = groupRepository.findOne(groupId);

        if (group == null) {
            throw new NotFoundException("Group not found with the id: " + groupId);
        }
        return group;
    }

    /**
     * Another user with the same username or e-mail is a conflict.
     */
    private void validateUniqueUser(UserVm userVm) throws ConflictException {
        // Both lookups run before either check, so when both clash the username clash is the one
        // reported.
        User sameUsername = userRepository.findByUsername(userVm.getUsername());
        User sameEmail = userRepository.findByEmail(userVm.getEmail());

        // A match is accepted only when it is the user being saved, that is, when it has the same
        // id.
        if (sameUsername != null && !sameUsername.getId().equals(userVm.getId())) {
            throw new ConflictException("There is already a user with the username: " + userVm.getUsername());
        }
        if (sameEmail != null && !sameEmail.getId().equals(userVm.getId())) {
            throw new ConflictException("There is already a user with the email: " + userVm.getEmail());
        }
    }
}
