// Stand-in for the Brightcove player SDK (no registry serves it): a value that may be absent.
package com.brightcove.player.data;

public final class Optional<T> {
    private final T value;

    private Optional(T value) { this.value = value; }

    public static <T> Optional<T> from(T value) { return new Optional<>(value); }

    public boolean isPresent() { return value != null; }

    public T get() {
        if (value == null) throw new IllegalStateException("No value present");
        return value;
    }
}
