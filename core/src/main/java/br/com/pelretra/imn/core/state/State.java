package br.com.pelretra.imn.core.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

public class State {

    /**
     * Shared static thread-safe list; concurrent cycles for different OLTs all go through it.
     */
    private static final List<OltState> states = new CopyOnWriteArrayList<>();

    public static void add(OltState oltState) {
        states.add(oltState);
    }

    public static Stream<OltState> stream() {
        return states.stream();
    }

    public static int indexOf(OltState oltState) {
        return states.indexOf(oltState);
    }

    public static OltState get(int index) {
        return states.get(index);
    }

    /**
     * Index is boxed, so intValue forces remove by position; a negative index makes get throw.
     */
    public static synchronized void clear(Integer index) {
        if (!states.isEmpty() && states.get(index) != null) {
            // remove by position, not by object equality
            states.remove(index.intValue());
        }
    }

    public static boolean isEmpty() {
        return states.isEmpty();
    }
}
