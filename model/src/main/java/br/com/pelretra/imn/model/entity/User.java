package br.com.pelretra.imn.model.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;

/**
 * A user of the application. Only a salted SHA-256 hash of the password is kept; the login checks
 * it with the same encoder and the salt given by getSalt.
 */
@Entity
@Table(name = "users", schema = "imn")
public class User implements Serializable {

	private static final long serialVersionUID = -4630383311829618262L;

	/**
	 * SHA-256 gives 32 bytes, written as 64 hex characters, which is exactly the length of
	 * password_hash. Changing the strength changes that length.
	 */
	private static final ShaPasswordEncoder PASSWORD_ENCODER = new ShaPasswordEncoder(256);

	@Id
	@GenericGenerator(name = "pk_users_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "users"),
			@Parameter(name = "sequence_name", value = "pk_users_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_users_id_seq")
	@Column(name = "pk_users_id")
	private Integer id;

	/**
	 * Email and username are unique columns. A second user with the same value is refused on
	 * insert, not by bean validation.
	 */
	@NotNull
	@Size(max = 80)
	@Column(name = "email", length = 80, unique = true, nullable = false)
	private String email;

	@NotNull
	@Size(max = 20)
	@Column(name = "username", length = 20, unique = true, nullable = false)
	private String username;

	@NotNull
	@Column(name = "password_hash", length = 64, nullable = false)
	private String passwordHash;

	/**
	 * A UUID string is 36 characters (32 hex digits and 4 hyphens), the full length of the salt
	 * column.
	 */
	@NotNull
	@Column(name = "salt", length = 36, nullable = false)
	private String salt;

	/**
	 * True once password recovery has sent the user a generated password, until the user changes
	 * it; the front end then asks for a new one.
	 */
	@Column(name = "pwd_changed", nullable = false)
	private boolean pwdChanged;

	@ManyToOne
	@JoinColumn(name = "fk_group_id", nullable = true)
	private Group group;

	//Empty constructor for hibernate
	public User() {
	}

	/**
	 * The group may be null, since the join column allows it. setPassword runs last and creates
	 * the salt, so a new user always has both salt and hash. pwdChanged starts false.
	 */
	public User(String email, String username, String password, Group group) {
		this.email = email;
		this.username = username;
		this.group = group;
		setPassword(password);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Hashes the given plain password with the user's salt, made at the first password. The salt
	 * stays, so that a hash put back with setPasswordHash still matches it.
	 */
	public void setPassword(String password) {
		if (this.salt == null) {
			this.salt = UUID.randomUUID().toString();
		}
		this.passwordHash = PASSWORD_ENCODER.encodePassword(password, salt);
	}

	/**
	 * True when the plain password is the one whose hash is kept.
	 */
	public boolean isPasswordValid(String password) {
		return PASSWORD_ENCODER.isPasswordValid(passwordHash, password, salt);
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	/**
	 * Stores a hash as given, made with this user's salt.
	 */
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public String getSalt() {
		return salt;
	}

	public boolean isPwdChanged() {
		return pwdChanged;
	}

	public void setPwdChanged(boolean pwdChanged) {
		this.pwdChanged = pwdChanged;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	@Override
	public String toString() {
		// The hash and salt are left out of this text. The group appears through its own toString.
		return "User [id=" + id + ", username=" + username + ", email=" + email + ", group=" + group + "]";
	}

}
