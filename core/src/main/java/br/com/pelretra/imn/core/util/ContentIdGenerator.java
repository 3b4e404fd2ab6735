package br.com.pelretra.imn.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Makes the Content-ID of a mail's inline part: a sequence number, the time and this host, unique
 * per message. The id is given without the angle brackets of the header.
 */
public final class ContentIdGenerator {

    private static int seq = 0;

    private ContentIdGenerator() {
    }

    public static synchronized String getContentId() {
        String hostname;
        try {
            hostname = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            hostname = "localhost";
        }
        // seq is incremented under the class lock, so two calls in the same millisecond still get
        // different numbers.
        return (seq++) + "." + System.currentTimeMillis() + "@" + hostname;
    }
}
