// Stand-in for DataFixerUpper's Codec: decodes and encodes values through any DynamicOps (JSON via JsonOps).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Each codec here has only parse and encodeStart. The library's Codec also decodes to a pair that
 * holds the unread input and encodes onto a given prefix, and neither exists in this stub.
 */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    /** Builds a codec from a decoder and an encoder that both work on already-read primitive values. */
    private static <A, P> Codec<A> primitive(String what, Reader<P> read, Writer<A> write, Function<P, A> convert) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return read.read(ops, input).map(convert); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return DataResult.success(write.write(ops, value)); }
            public String toString() { return what; }
        };
    }

    interface Reader<P> { <T> DataResult<P> read(DynamicOps<T> ops, T input); }
    interface Writer<A> { <T> T write(DynamicOps<T> ops, A value); }

    Codec<String> STRING = primitive("String", new Reader<String>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    }, new Writer<String>() { public <T> T write(DynamicOps<T> ops, String v) { return ops.createString(v); } }, s -> s);
    Codec<Boolean> BOOL = primitive("Bool", new Reader<Boolean>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    }, new Writer<Boolean>() { public <T> T write(DynamicOps<T> ops, Boolean v) { return ops.createBoolean(v); } }, b -> b);
    Codec<Integer> INT = numeric("Int", Number::intValue);
    Codec<Double> DOUBLE = numeric("Double", Number::doubleValue);

    private static <N extends Number> Codec<N> numeric(String what, Function<Number, N> convert) {
        return primitive(what, new Reader<Number>() {
            public <T> DataResult<Number> read(DynamicOps<T> ops, T in) { return ops.getNumberValue(in); }
        }, new Writer<N>() { public <T> T write(DynamicOps<T> ops, N v) { return ops.createNumeric(v); } }, convert);
    }

    static Codec<Double> doubleRange(double min, double max) { return DOUBLE.validate(checkRange(min, max)); }
    static Codec<Integer> intRange(int min, int max) { return INT.validate(checkRange(min, max)); }

    /** As in the library, a value out of range is an error that still carries the value as its partial result. */
    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return ((DataResult<A>) from.apply(value)).flatMap(a -> self.encodeStart(ops, a));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> good = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        DataResult<A> r = element.parse(ops, items.get(i));
                        int index = i;
                        r.error().ifPresent(e -> errors.add("Element " + index + ": " + e.message()));
                        r.partialValue().ifPresent(good::add);
                    }
                    return errors.isEmpty() ? DataResult.success(List.copyOf(good))
                            : DataResult.error(() -> String.join("; ", errors), List.copyOf(good));
                });
            }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.result().orElseThrow());
                }
                return DataResult.success(ops.createList(out));
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> good = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((key, raw) -> {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(key));
                        DataResult<V> v = valueCodec.parse(ops, raw);
                        k.error().ifPresent(e -> errors.add("Key " + key + ": " + e.message()));
                        v.error().ifPresent(e -> errors.add("Entry " + key + ": " + e.message()));
                        if (k.partialValue().isPresent() && v.partialValue().isPresent())
                            good.put(k.partialValue().get(), v.partialValue().get());
                    });
                    return errors.isEmpty() ? DataResult.success(good)
                            : DataResult.error(() -> String.join("; ", errors), good);
                });
            }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (k.isError()) return DataResult.error(() -> k.error().get().message());
                    if (v.isError()) return DataResult.error(() -> v.error().get().message());
                    out.put(k.result().orElseThrow(), v.result().orElseThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this, false, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return MapCodec.field(name, this, true, defaultValue); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, xmap(Optional::of, Optional::get), true, Optional.empty());
    }
}
