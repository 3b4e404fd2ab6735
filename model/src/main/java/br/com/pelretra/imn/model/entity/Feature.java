/*
 * Persists the catalogue of application actions in imn.feature. Each action has a unique code of
 * at most 20 characters and two flags: whether it can be granted as a permission, and whether it
 * can be marked as a favourite. The nested enum is the fixed source of those rows: the enum-taking
 * constructor copies its three values into an entity, and only the id is generated. The class has
 * no setters, so after creation the values change only through the persistence provider, which
 * uses field access because @Id sits on a field.
 */
package br.com.pelretra.imn.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(schema = "imn", name = "feature")
public class Feature implements Serializable {

    private static final long serialVersionUID = 6287364872387L;

    @Id
    @GenericGenerator(name = "pk_feature_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
            @Parameter(name = "table_name", value = "feature"), @Parameter(name = "sequence_name", value = "pk_feature_id_seq"),
            @Parameter(name = "increment_size", value = "1") })
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_feature_id_seq")
    @Column(name = "pk_feature_id")
    private Integer id;

    /**
     * Unique across all rows. The longest enum codes, systemConfiguration and systemBackupRestore,
     * have 19 characters, so any new code must stay within the 20-character limit.
     */
    @NotNull
    @Size(max = 20)
    @Column(name = "action", unique = true, length = 20, nullable = false)
    private String action;

    @NotNull
    @Column(name = "permissible", nullable = false)
    private boolean permissible;

    @NotNull
    @Column(name = "favoritable", nullable = false)
    private boolean favoritable;

    public Feature() {
        super();
    }

    /**
     * Copies the constant's code and both flags; id stays null until the entity is persisted.
     */
    public Feature(FeatureEnum featureEnum) {
        this.action = featureEnum.getAction();
        this.permissible = featureEnum.isPermissible();
        this.favoritable = featureEnum.isFavoritable();
    }

    public Integer getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public boolean isPermissible() {
        return permissible;
    }

    public boolean isFavoritable() {
        return favoritable;
    }

    /**
     * The booleans contribute 1231 or 1237, the same values Boolean.hashCode uses. Because the id
     * is hashed too, an entity's hash changes at the moment persistence assigns its id.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        result = prime * result + (favoritable ? 1231 : 1237);
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + (permissible ? 1231 : 1237);
        return result;
    }

    /**
     * Exact class match, then a comparison of all four fields. Two unsaved entities built from the
     * same enum constant are therefore equal, since both ids are null. A saved copy and an unsaved
     * copy with the same values are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Feature other = (Feature) obj;
        if (action == null) {
            if (other.action != null)
                return false;
        } else if (!action.equals(other.action))
            return false;
        if (favoritable != other.favoritable)
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (permissible != other.permissible)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Feature [id=" + id + ", action=" + action + ", permissible=" + permissible + ", favoritable=" + favoritable + "]";
    }

    /**
     * Each constant carries the action code stored in the entity plus its two flags. All 44
     * constants are permissible, and 15 of them are favoritable. PROFILE_LIST and CONSOLE_WEB are
     * not favoritable, whereas the system configuration and backup entries are.
     */
    public static enum FeatureEnum {
        OLT_LIST("oltList", true, true),
        OLT_ADD("oltAdd", true, true),
        OLT_SETDATETIME("oltSetDateTime", true, false),
        OLT_EDIT("oltEdit", true, false),
        OLT_DELETE("oltDelete", true, false),
        OLT_RESTART("oltRestart", true, false),
        OLT_LOAD_FILES("oltLoadFiles", true, false),
        OLT_FIRMWARE_UPDATE("oltFirmwareUpdate", true, false),
        OLT_FACTORY_RESET("oltFactoryReset", true, false),
        OLT_BACKUP("oltBackup", true, false),
        OLT_BACKUP_RESTORE("oltBackupRestore", true, false),
        OLT_ALARM_CONFIG("oltAlarmConfig", true, false),
        ALARM_LIST("alarmList", true, true),
        PROFILE_LIST("profileList", true, false),
        ONU_LIST("onuList", true, true),
        ONU_AUTHORIZE("onuAuthorize", true, false),
        ONU_EDIT("onuEdit", true, false),
        ONU_DELETE("onuDelete", true, false),
        ONU_RESTART("onuRestart", true, false),
        ONU_FIRMWARE_UPDATE("onuFirmwareUpdate", true, false),
        ONU_ALARM_CONFIG("onuAlarmConfig", true, false),
        ONU_CONFIG("onuConfig", true, false),
        ONU_STATUS_VOIP("onuStatusVoip", true, false),
        ONU_FACTORY_RESET("onuFactoryReset", true, false),
        BRIDGE_LIST("bridgeList", true, true),
        BRIDGE_ADD("bridgeAdd", true, true),
        BRIDGE_EDIT("bridgeEdit", true, false),
        BRIDGE_DELETE("bridgeDelete", true, false),
        GTP_LIST("gtpList", true, true),
        GTP_ADD("gtpAdd", true, true),
        GTP_EDIT("gtpEdit", true, false),
        GTP_DELETE("gtpDelete", true, false),
        PACKET_RULE_LIST("packetRuleList", true, true),
        PACKET_RULE_ADD("packetRuleAdd", true, true),
        PACKET_RULE_EDIT("packetRuleEdit", true, false),
        PACKET_RULE_DELETE("packetRuleDelete", true, false),
        CONSOLE_WEB("consoleWeb", true, false),
        USER_LIST("userList", true, true),
        USER_ADD("userAdd", true, true),
        USER_EDIT("userEdit", true, false),
        USER_DELETE("userDelete", true, false),
        SYSTEM_CONFIGURATION("systemConfiguration", true, true),
        /**
         * The constant name and the stored code differ here: DB_BACKUP maps to systemBackup and
         * DB_BACKUP_RESTORE to systemBackupRestore. Anything matching on the stored action must
         * therefore use the code string, not the constant name.
         */
        DB_BACKUP("systemBackup", true, true),
        DB_BACKUP_RESTORE("systemBackupRestore", true, true);

        private final String action;
        private final boolean permissible;
        private final boolean favoritable;

        private FeatureEnum(String action, boolean permissible, boolean favoritable) {
            this.action = action;
            this.permissible = permissible;
            this.favoritable = favoritable;
        }

        public String getAction() {
            return action;
        }

        public boolean isPermissible() {
            return permissible;
        }

        public boolean isFavoritable() {
            return favoritable;
        }

    }

}
