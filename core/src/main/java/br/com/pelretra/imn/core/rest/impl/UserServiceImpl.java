/*
 * Implements the user REST service as a thin layer over UserBusiness. Reads (the user list, a
 * single user, the logged-in users and the current user) delegate directly. Each write (create,
 * update, delete, change password, recover password) first calls its own UserValidator method, and
 * reaches the business call only if that method returns without throwing.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.UserBusiness;
import br.com.pelretra.imn.core.validator.UserValidator;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.UserService;
import br.com.pelretra.imn.restapi.vm.UserVm;

import java.util.List;

public class UserServiceImpl implements UserService {

    private final UserValidator validator;
    private final UserBusiness business;

    public UserServiceImpl(UserValidator userValidator,
                        UserBusiness userBusiness) {
        this.validator = userValidator;
        this.business = userBusiness;
    }

    @Override
    public List<UserVm> getUsers() throws BadRequestException {
        return business.getUsers();
    }

    @Override
    public UserVm getUser(int userId) throws NotFoundException {
        return business.getUser(userId);
    }

    @Override
    public List<UserVm> getLoggedUsers() throws BadRequestException {
        return business.getLoggedUsers();
    }

    @Override
    public UserVm createUser(UserVm user) throws BadRequestException, NotFoundException, ConflictException {
        // If validateCreateUser throws, the exception reaches the caller and createUser is never
        // invoked.
        validator.validateCreateUser(user);
        return business.createUser(user);
    }

    @Override
    public UserVm updateUser(UserVm user)
            throws BadRequestException, NotFoundException, ConflictException {
        // Update uses its own validator method, separate from the create checks. Calling the wrong
        // one would apply the other operation's rules.
        validator.validateUpdateUser(user);
        return business.updateUser(user);
    }

    @Override
    public void deleteUser(List<Integer> userIds) throws BadRequestException, NotFoundException,
            ConflictException, MultipleOperationsException {
        // The whole id list is validated before deleteUsers runs, so a list the validator rejects
        // leads to no deletion call at all.
        this.validator.validateDeleteUser(userIds);
        this.business.deleteUsers(userIds);
    }

    @Override
    public UserVm changePassword(UserVm userVm) throws BadRequestException, NotFoundException {
        // The password change reaches the business layer only after validateChangePassword accepts
        // the view model; the updated user is returned.
        this.validator.validateChangePassword(userVm);
        return this.business.changePassword(userVm);
    }

    @Override
    public void recoverPassword(UserVm userVm)
            throws BadRequestException, NotFoundException, ExpectationFailedException {
        // Recovery runs only after validateRecoverPassword accepts the view model, and nothing is
        // returned to the caller.
        this.validator.validateRecoverPassword(userVm);
        this.business.recoverPassword(userVm);
    }

    @Override
    public UserVm getCurrentUser() throws NotFoundException {
        // No id is passed: UserBusiness decides which user is the current one.
        return business.getCurrentUserVm();
    }
}
