/*
 * Checks user requests for creation, update, password change, deletion and password recovery.
 * Create and update reject a null user and then share validateUserVmFields. Its flag makes the
 * password required and the id forbidden at creation, or makes the id required at update. Field
 * problems are collected as <br>-terminated lines into one BadRequestException. Id presence rules
 * and null ids in a delete list throw at once.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.UserVm;

import java.util.List;

public class UserValidator {

    private static final String LINE_BREAK = "<br>";

    public void validateCreateUser(UserVm userVm) throws BadRequestException {
        if (userVm == null) {
            throw new BadRequestException("User cannot be null.");
        }

        // With true, the password becomes required and must have at least 6 characters, and an id
        // must not be sent.
        validateUserVmFields(userVm, true);
    }

    public void validateUpdateUser(UserVm userVm) throws BadRequestException {
        if (userVm == null) {
            throw new BadRequestException("User cannot be null.");
        }

        // With false, the id is required and the password is not checked at all.
        validateUserVmFields(userVm, false);
    }

    public void validateChangePassword(UserVm userVm) throws BadRequestException {
        if (userVm == null) {
            throw new BadRequestException("User cannot be null.");
        }

        StringBuilder msg = new StringBuilder();

        if (userVm.getId() == null) {
            msg.append("Id cannot be null.").append(LINE_BREAK);
        }

        // Only presence is checked for the current password; its content is not examined.
        if (userVm.getPassword() == null) {
            msg.append("Password cannot be null.").append(LINE_BREAK);
        }

        // One message covers either field being null.
        if (userVm.getNewPassword() == null || userVm.getConfirmNewPassword() == null) {
            msg.append("New Password and Confirm New Password cannot be null.").append(LINE_BREAK);
        }

        // A null new password fails this check too, so it also adds the length message after the
        // null message. Six characters is the minimum, spaces count, and there is no upper limit.
        if (!StringContentValidator.isValidContentLengthMin(userVm.getNewPassword(), 6)) {
            msg.append("New Password must have at least 6 characters").append(LINE_BREAK);
        }

        // A non-null new password with a null confirmation also reports a mismatch.
        if (userVm.getNewPassword() != null && !userVm.getNewPassword().equals(userVm.getConfirmNewPassword())) {
            msg.append("New Password and Confirm New Password must match").append(LINE_BREAK);
        }

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    /**
     * Only null entries are rejected; an empty list passes, and the whole list is echoed in the
     * message.
     */
    public void validateDeleteUser(List<Integer> userIds) throws BadRequestException {
        for (Integer userId : userIds) {
            if (userId == null) {
                throw new BadRequestException("A list of valid ids should be provided: " + userIds);
            }
        }
    }

    public void validateRecoverPassword(UserVm userVm) throws BadRequestException {
        StringBuilder msg = new StringBuilder();

        if (userVm == null) {
            throw new BadRequestException("User cannot be null.");
        }
        if (userVm.getEmail() == null || !EmailAddressValidator.isValidEmailAddress(userVm.getEmail())) {
            msg.append("Invalid Email: ").append(userVm.getEmail()).append(LINE_BREAK);
        }
        // The language is matched by prefix without regard to case. "pt-BR", "EN" and "english"
        // pass, while "es" fails.
        if (userVm.getLanguage() == null || (!userVm.getLanguage().toLowerCase().startsWith("pt") && !userVm.getLanguage().toLowerCase().startsWith("en"))) {
            msg.append("Invalid Language to send mail, it should be Portuguese or English: ").append(userVm.getLanguage()).append(LINE_BREAK);
        }

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    private void validateUserVmFields(UserVm userVm, boolean createUser) throws BadRequestException {
        StringBuilder msg = new StringBuilder();

        if (userVm.getEmail() == null) {
            msg.append("User email cannot be null.").append(LINE_BREAK);
        }
        if (userVm.getUsername() == null) {
            msg.append("Username cannot be null.").append(LINE_BREAK);
        }
        if (userVm.getGroupId() == null) {
            msg.append("Group id  cannot be null.").append(LINE_BREAK);
        }
        if (createUser && userVm.getPassword() == null) {
            msg.append("Password cannot be null.").append(LINE_BREAK);
        }
        // These two id rules throw at once, so any messages already collected above are not
        // reported.
        if (createUser && userVm.getId() != null) {
            throw new BadRequestException("Id should not be provided at creation: " + userVm.getId());
        }
        if (!createUser && userVm.getId() == null) {
            throw new BadRequestException("Id should be provided at update: " + userVm.getId());
        }
        if (!EmailAddressValidator.isValidEmailAddress(userVm.getEmail())) {
            msg.append("Invalid Email: ").append(userVm.getEmail()).append(LINE_BREAK);
        }
        // The password length is checked only at creation; a null password also fails here, adding
        // this message after the null one.
        if (createUser && !StringContentValidator.isValidContentLengthMin(userVm.getPassword(), 6)) {
            msg.append("Password must have at least 6 characters").append(LINE_BREAK);
        }

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

}
