package br.com.pelretra.imn.stubs.olt;

import java.util.function.Function;

/**
 * What the device answers to one line: some output lines, then the prompt, or instead of the
 * prompt a question whose answer goes to next, or a phrase that ends the answer on its own.
 */
final class Reply {

	final String body;
	final String ending;
	final Function<String, Reply> next;
	final Device.Onu hop;

	private Reply(String body, String ending, Function<String, Reply> next) {
		this(body, ending, next, null);
	}

	private Reply(String body, String ending, Function<String, Reply> next, Device.Onu hop) {
		this.body = body;
		this.ending = ending;
		this.next = next;
		this.hop = hop;
	}

	static Reply lines(String... lines) {
		StringBuilder body = new StringBuilder();
		for (String line : lines) {
			body.append(line).append("\r\n");
		}
		return new Reply(body.toString(), null, null);
	}

	static Reply text(String text) {
		return new Reply(text.isEmpty() || text.endsWith("\r\n") ? text : text + "\r\n", null, null);
	}

	static Reply ask(String question, Function<String, Reply> next) {
		return new Reply("", question, next);
	}

	static Reply askAfter(String text, String question, Function<String, Reply> next) {
		return new Reply(text, question, next);
	}

	/**
	 * The OLT's telnet to an ONU's command line: after the text comes the ONU's login prompt.
	 */
	static Reply hop(String text, Device.Onu onu) {
		return new Reply(text, "Login: ", null, onu);
	}

	/**
	 * A reply that ends with the given phrase and no prompt after it (the File ... successful
	 * phrases).
	 */
	static Reply endingWith(String phrase) {
		return new Reply("", phrase, null);
	}
}
