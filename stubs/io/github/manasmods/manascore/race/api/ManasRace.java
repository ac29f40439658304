// Stand-in for ManasCore's ManasRace: a race with its id, display name and starting EP / Magicules.
package io.github.manasmods.manascore.race.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record ManasRace(ResourceLocation id, String name, double startingEP, double startingMagicule) {
    public ResourceLocation getRaceId() { return id; }
    public Component getDisplayName() { return Component.literal(name); }
}
