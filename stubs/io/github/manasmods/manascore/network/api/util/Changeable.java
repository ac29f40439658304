// Stand-in for ManasCore's Changeable<T>: a mutable value handed to listeners (damage amount, awakening flag).
package io.github.manasmods.manascore.network.api.util;

public final class Changeable<T> {
    private T value;

    private Changeable(T value) { this.value = value; }

    public static <T> Changeable<T> of(T value) { return new Changeable<>(value); }
    public boolean isPresent() { return value != null; }
    public T get() { return value; }
    public void set(T value) { this.value = value; }
}
