/*
 * Immutable result row: all five fields are final and set once by the constructor, with no
 * setters. id is an Integer and may be null, while status and cause are primitives and always
 * carry a number.
 */
package br.com.pelretra.imn.restapi.vm;

/**
 * The outcome of one item of an operation on several items (the 207 answer).
 */
public class MultipleOperationsResultVm {

	private final Integer id;
	private final String name;
	private final int status;
	private final int cause;
	private final String message;

	public MultipleOperationsResultVm(Integer id, String name, int status, int cause, String message) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.cause = cause;
		this.message = message;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getCause() {
		return cause;
	}

	public String getMessage() {
		return message;
	}

}
