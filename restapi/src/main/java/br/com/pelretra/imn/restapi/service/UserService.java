/*
 * Declares the user endpoints under /api/users: listing, single reads, logged-in users, create,
 * update, password change and recovery, bulk delete, and the current user. Most methods require a
 * distinct authority per action (userList, userAdd, userEdit, userDelete). Password change,
 * password recovery and current-user lookup carry no method-level authority check. Create and
 * update take the user as a UserVm body. Delete takes a comma-separated id list in the path and
 * runs inside a transaction.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.UserVm;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/users")
public interface UserService {
	@PreAuthorize("hasAuthority('userList')")
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	public List<UserVm> getUsers() throws BadRequestException;
	@PreAuthorize("hasAuthority('userList')")
	@GetMapping(value = "/{userId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public UserVm getUser(@PathVariable("userId") int userId) throws NotFoundException;
	/**
	 * The logged-in user list is guarded by the systemBackup authority rather than userList, so
	 * holding userList alone is not enough to call it.
	 */
	@PreAuthorize("hasAuthority('systemBackup')")
	@GetMapping(value = "/loggedusers", produces = MediaType.APPLICATION_JSON_VALUE)
	public List<UserVm> getLoggedUsers() throws BadRequestException;
	@PreAuthorize("hasAuthority('userAdd')")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public UserVm createUser(@RequestBody UserVm userVm) throws BadRequestException, NotFoundException, ConflictException;
	@PreAuthorize("hasAuthority('userEdit')")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public UserVm updateUser(@RequestBody UserVm userVm) throws BadRequestException, NotFoundException, ConflictException;
	/**
	 * This is a PUT on a fixed sub-path, so Spring routes it apart from the plain PUT used by
	 * updateUser even though both consume UserVm.
	 */
	@PutMapping(value = "/changepassword", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public UserVm changePassword(@RequestBody UserVm userVm) throws BadRequestException, NotFoundException;
	/**
	 * Recovery returns nothing to the caller; ExpectationFailedException is declared alongside the
	 * not-found and bad-request cases.
	 */
	@PostMapping(value = "/recoverpassword", consumes = MediaType.APPLICATION_JSON_VALUE)
	public void recoverPassword(@RequestBody UserVm userVm) throws BadRequestException, NotFoundException, ExpectationFailedException;
	/**
	 * deleteUser omits public, which changes nothing because interface methods are implicitly
	 * public. The path segment is split on commas, so /api/users/4,8 gives [4, 8].
	 */
	@PreAuthorize("hasAuthority('userDelete')")
	@DeleteMapping(value = "/{userIds}")
	@Transactional
	void deleteUser(@PathVariable("userIds") List<Integer> userIds) throws BadRequestException, NotFoundException, ConflictException, MultipleOperationsException;
	/**
	 * The current-user endpoint takes no id and no authority check, so which user it returns isn't
	 * chosen by anything in the request path.
	 */
	@GetMapping(value = "/current")
	public UserVm getCurrentUser() throws NotFoundException;
}
