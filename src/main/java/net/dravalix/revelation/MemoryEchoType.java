/*
 * Defines eight Memory Echo kinds, each bundling a lowercase id, display name, lore title, bonus
 * description, chance value and a structure tag built from the id at construction. MemoryEchoItem
 * reads loreTitle and bonus for its tooltip, loreText returns each kind's lore passage, and byId
 * turns stored text back into a constant.
 */
package net.dravalix.revelation;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

/** The fixed set of Memory Echo relics, each tied to a memory node structure tag. */
public enum MemoryEchoType {
    /**
     * Arguments run id, display name, lore title, bonus text and chance; the chance values range
     * from 0.15 to 0.4 and are only stored and returned here.
     */
    DEEP_DARK("deep_dark","Echo of the Deep Dark","The Warden's Lament","+2% damage to deep-dark mobs",0.4),
    END("end","Echo of the End","The Dragon's Descent","+5% Ender Pearl range",0.3),
    DRAGON("dragon","Echo of the Dragon","The End's Origin","+3% damage to Ender Dragons",0.35),
    NETHER("nether","Echo of the Nether","The Flame's Birth","+3% fire resistance",0.3),
    FOREST("forest","Echo of the Forest","The Woodland's Secret","+2% movement speed in forests",0.25),
    DEPTHS("depths","Echo of the Depths","The Ocean's Guardian","+2% damage to Guardians",0.2),
    ANCIENTS("ancients","Echo of the Ancients","The Temple's Curse","+2% damage to undead",0.15),
    SANDS("sands","Echo of the Sands","The Desert's King","+2% heat resistance",0.15);

    private final String id, displayName, loreTitle, bonus;
    private final double chance;
    private final TagKey<Structure> structureTag;

    MemoryEchoType(final String id, final String displayName, final String loreTitle, final String bonus, final double chance) {
        this.id=id; this.displayName=displayName; this.loreTitle=loreTitle; this.bonus=bonus; this.chance=chance;
        // Each echo is tied to a tag like dravalix:memory_node_deep_dark. Changing an id changes
        // which structure tag it refers to.
        this.structureTag=TagKey.create(Registries.STRUCTURE,ResourceLocation.fromNamespaceAndPath("dravalix","memory_node_"+id));
    }

    public String id() { return id; }
    public String displayName() { return displayName; }
    public String loreTitle() { return loreTitle; }
    public String bonus() { return bonus; }
    public double chance() { return chance; }
    public TagKey<Structure> structureTag() { return structureTag; }
    /**
     * Lore is chosen by a switch expression with no default, so adding a constant without a case
     * here fails to compile.
     */
    public String loreText() { return switch (this) {
        case DEEP_DARK -> "The Warden did not begin as a hunter. Beneath the first city, a guardian listened until grief became vibration and vibration became wrath.";
        case END -> "Stronghold scholars mapped a descent no compass could describe. Their final line named the End not as a place, but as a door waiting to remember its key.";
        case DRAGON -> "The Dragon circles islands built from the remains of an older sky. Every crystal is both anchor and elegy, preserving a sovereign that refuses oblivion.";
        case NETHER -> "Before the first bastion cooled, flame learned to consume memory as readily as matter. The Nether still repeats that lesson in every ember.";
        case FOREST -> "The mansion's halls were raised around a secret root. Its rings remember every oath broken beneath the canopy and every exile who returned changed.";
        case DEPTHS -> "The monument is not a palace but a seal. Guardians keep watch over a tide that once carried thought between worlds.";
        case ANCIENTS -> "The jungle temple measures intruders by intention. Its curse is not a punishment, but an ancient question answered with arrows and stone.";
        case SANDS -> "A desert king ordered the sun recorded in gold. The pyramid endured; the king became the heat that tests every hand reaching for his name.";
    }; }

    /**
     * Only the input is lowercased, which works because every id is lowercase: DEEP_DARK and
     * Deep_Dark both find DEEP_DARK, while null or an unknown id returns null instead of throwing.
     */
    public static MemoryEchoType byId(final String raw) {
        if (raw==null) return null;
        for (final MemoryEchoType value : values()) if (value.id.equals(raw.toLowerCase(Locale.ROOT))) return value;
        return null;
    }
}
