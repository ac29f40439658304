// Stand-in for Minecraft's DataComponentType: the typed key of one item data component.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private DataComponentType() {}
    public static <T> Builder<T> builder() { return new Builder<>(); }
    @Override public String toString() { ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this); return id == null ? "DataComponentType" : id.toString(); }

    public static final class Builder<T> {
        /**
         * The codec is dropped, so built types carry none; Minecraft keeps it for saving
         * components.
         */
        public Builder<T> persistent(Object codec) { return this; }
        public Builder<T> networkSynchronized(Object streamCodec) { return this; }
        public Builder<T> cacheEncoding() { return this; }
        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
