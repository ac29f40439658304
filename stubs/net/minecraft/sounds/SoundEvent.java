// Stand-in for Minecraft's SoundEvent: a sound id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }
    /**
     * The range is discarded; Minecraft's event keeps it as a fixed range.
     */
    public static SoundEvent createFixedRangeEvent(ResourceLocation id, float range) { return new SoundEvent(id); }
    public ResourceLocation getLocation() { return location; }
}
