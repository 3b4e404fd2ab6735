/*
 * Carries user account data between JSON requests and the User entity. The three constructors that
 * take a User chain into each other: the base one copies identity and group fields. The next adds
 * a Notifications object built from the user's password-changed flag and the caller's backup
 * status. The last stores a permission list as well. The password fields and language are marked
 * write-only, so they are read from incoming JSON but left out of serialized output.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.User;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserVm {
    private Integer id;

    private String username;

    private String email;

    private Integer groupId;

    private String groupName;

    /**
     * WRITE_ONLY means Jackson fills this from a request body but does not emit it in a response.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String newPassword;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String confirmNewPassword;

    private Notifications notifications;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String language;

    private List<String> permissions;

    public UserVm() {
    }

    public UserVm(User user) {
        this.id = user.getId();
        this.username = user.getUsername();
        this.email = user.getEmail();
        // A user without a group gets null for both groupId and groupName instead of failing.
        this.groupId = user.getGroup() == null ? null : user.getGroup().getId();
        this.groupName = user.getGroup() == null ? null : user.getGroup().getName();
        // When built from an entity this field holds the stored hash, not a plain password.
        this.password = user.getPasswordHash();
    }

    /**
     * The user's pwdChanged flag and the backup status supplied by the caller become the
     * notifications object.
     */
    public UserVm(User user, boolean lastSystemBackupOk) {
        this(user);
        this.notifications = new Notifications(user.isPwdChanged(), lastSystemBackupOk);
    }

    /**
     * Calls the two-argument constructor, which calls the base one, so every field from both is
     * set before the permissions are stored. The list is kept as the same reference the caller
     * passed.
     */
    public UserVm(User user, boolean backupOk, List<String> permissions) {
        this(user, backupOk);
        this.permissions = permissions;
    }

    public Integer getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonIgnore
    public String getNewPassword() {
        return newPassword;
    }

    @JsonIgnore
    public String getConfirmNewPassword() {
        return confirmNewPassword;
    }

    @JsonIgnore
    public String getLanguage() {
        return language;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    @Override
    public String toString() {
        // The password shows as asterisks. Language is included even though it is not written to
        // JSON.
        return "UserVm [id=" + id + ", username=" + username + ", email=" + email + ", groupId=" + groupId
                + ", groupName=" + groupName + ", password=******, notifications=" + notifications + ", language="
                + language + ", permissions=" + permissions + "]";
    }

    /**
     * Holds two status flags sent to the client with the user: whether the password has been
     * changed and whether the last system backup succeeded.
     */
    public class Notifications {
        private boolean pwdChanged;
        private boolean lastSystemBackupOk;

        public Notifications() {}

        public Notifications(boolean pwdChanged, boolean lastSystemBackupOk) {
            this.pwdChanged = pwdChanged;
            this.lastSystemBackupOk = lastSystemBackupOk;
        }
        
        public boolean isPwdChanged() {
            return pwdChanged;
        }

        public void setPwdChanged(boolean pwdChanged) {
            this.pwdChanged = pwdChanged;
        }

        public boolean isLastSystemBackupOk() {
            return lastSystemBackupOk;
        }

        public void setLastSystemBackupOk(boolean lastSystemBackupOk) {
            this.lastSystemBackupOk = lastSystemBackupOk;
        }

        @Override
        public String toString() {
            return "Notifications [pwdChanged=" + pwdChanged + ", lastSystemBackupOk=" + lastSystemBackupOk + "]";
        }
    }
}
