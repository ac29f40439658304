// Stand-in for DataFixerUpper's DataResult: a value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Error messages are built the moment error(...) is called, and no result carries a lifecycle. In
 * the library, an error keeps its message supplier and calls it only when the message is read, and
 * every result also carries a lifecycle.
 */
public final class DataResult<R> {
    private final R value;
    private final R partial;
    private final String message;

    private DataResult(R value, R partial, String message) {
        this.value = value;
        this.partial = partial;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, null, message.get()); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(null, partial, message.get()); }

    public boolean isSuccess() { return message == null; }
    public boolean isError() { return message != null; }
    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<R> partialValue() { return Optional.ofNullable(message == null ? value : partial); }
    public Optional<Error<R>> error() { return message == null ? Optional.empty() : Optional.of(new Error<>(message, Optional.ofNullable(partial))); }

    /** Reports the error (if any) to the consumer and gives the value, or else the partial value. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) onError.accept(message);
        return partialValue();
    }

    public DataResult<R> ifError(Consumer<Error<R>> onError) {
        error().ifPresent(onError);
        return this;
    }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (message != null) throw exception.apply(message);
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (message == null) return success(f.apply(value));
        return new DataResult<>(null, partial == null ? null : f.apply(partial), message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        if (message == null) return f.apply(value);
        if (partial == null) return new DataResult<>(null, null, message);
        DataResult<T> next = f.apply(partial);
        return new DataResult<>(null, next.partialValue().orElse(null),
                next.message == null ? message : message + "; " + next.message);
    }

    public DataResult<R> mapError(Function<String, String> f) {
        return message == null ? this : new DataResult<>(null, partial, f.apply(message));
    }

    @Override
    public String toString() { return message == null ? "DataResult[" + value + "]" : "DataResult.Error[" + message + "]"; }

    public record Error<R>(String message, Optional<R> partialValue) {}
}
