// Stand-in for Firebase Performance's Optional (not served): a value that may be absent.
package com.google.firebase.perf.util;

import java.util.NoSuchElementException;

public final class Optional<T> {
    private final T value;

    private Optional(T value) { this.value = value; }

    public static <T> Optional<T> absent() { return new Optional<>(null); }

    public static <T> Optional<T> of(T value) {
        if (value == null) throw new NullPointerException("value for optional is empty.");
        return new Optional<>(value);
    }

    public T get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }

    public boolean isAvailable() { return value != null; }
}
