/*
 * Declares one NeoForge deferred register for entity attachment types and adds each data slot to
 * it as a holder whose supplier builds the type only when the register fires, which happens once
 * the register is added to the mod event bus. Every type pairs a default factory with a codec used
 * to save and load it. All but three are marked copyOnDeath, so a player keeps them across death
 * and respawn. GRANTED_SKILLS, ADAPTATION_WINDOW_END and ADAPTATION_WINDOW_POWER lack that mark,
 * so the respawned player gets their defaults back.
 */
package net.dravalix.attachment;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers every per-entity data attachment under the dravalix namespace. Each registered name
 * is the key the data is saved under, so renaming one orphans data already written to saves.
 */
public final class ModAttachments {
    /**
     * Holders below resolve to their attachment types only after this register has been added to
     * the mod event bus; reading one earlier fails.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "dravalix");

    /**
     * The default factory runs for each entity that reads this slot before it has any data, so
     * every entity gets its own new HashMap rather than a shared one. This slot is not copied on
     * death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, Boolean>>> GRANTED_SKILLS =
        ATTACHMENT_TYPES.register("granted_skills", () ->
            AttachmentType.<Map<String, Boolean>>builder(() -> new HashMap<String, Boolean>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.BOOL))
                .build());

    /**
     * Map slots save through an unbounded string-keyed map codec, so any number of entries
     * round-trips with no size cap.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, Integer>>>
        RESISTANCE_DOSES = ATTACHMENT_TYPES.register(
            "resistance_doses",
            () -> AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<String, Integer>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT))
                .copyOnDeath()
                .build());

    /**
     * Until a value is stored, reads return the empty string from the factory rather than null.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<String>> LAST_RESISTANCE_TYPE =
        ATTACHMENT_TYPES.register(
            "last_resistance_type",
            () -> AttachmentType.builder(() -> "")
                .serialize(Codec.STRING)
                .copyOnDeath()
                .build());

    /**
     * The list codec maps to and from an ArrayList on load, so loaded data has the same mutable
     * type as the default. On save it hands the encoder a List.copyOf snapshot of the current
     * contents.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<String>>>
        INSIGHTFUL_ELDER_COPIES = ATTACHMENT_TYPES.register(
            "insightful_elder_copies",
            () -> AttachmentType.<List<String>>builder(ArrayList<String>::new)
                .serialize(Codec.STRING.listOf().xmap(ArrayList::new, List::copyOf))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, Integer>>>
        CODEX_METRICS = ATTACHMENT_TYPES.register(
            "codex_metrics",
            () -> AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<String, Integer>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, String>>>
        CODEX_SETTINGS = ATTACHMENT_TYPES.register(
            "codex_settings",
            () -> AttachmentType.<Map<String, String>>builder(() -> new HashMap<String, String>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.STRING))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<String>>>
        CODEX_REGISTRY = ATTACHMENT_TYPES.register(
            "codex_registry",
            () -> AttachmentType.<List<String>>builder(ArrayList<String>::new)
                .serialize(Codec.STRING.listOf().xmap(ArrayList::new, List::copyOf))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<String>>>
        CODEX_BRANDS = ATTACHMENT_TYPES.register(
            "codex_brands",
            () -> AttachmentType.<List<String>>builder(ArrayList<String>::new)
                .serialize(Codec.STRING.listOf().xmap(ArrayList::new, List::copyOf))
                .copyOnDeath()
                .build());

    /**
     * Defaults to false for an entity with no saved value. copyOnDeath keeps a true value, so
     * dying does not reset it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>>
        FAST_START_CLAIMED = ATTACHMENT_TYPES.register(
            "fast_start_claimed",
            () -> AttachmentType.builder(() -> false)
                .serialize(Codec.BOOL)
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, String>>>
        CODEX_PURSUITS = ATTACHMENT_TYPES.register(
            "codex_pursuits",
            () -> AttachmentType.<Map<String, String>>builder(() -> new HashMap<String, String>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.STRING))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<String>>>
        COMPLETED_PURSUITS = ATTACHMENT_TYPES.register(
            "completed_pursuits",
            () -> AttachmentType.<List<String>>builder(ArrayList<String>::new)
                .serialize(Codec.STRING.listOf().xmap(ArrayList::new, List::copyOf))
                .copyOnDeath()
                .build());

    /**
     * This slot and the one after it are not copied on death, so after respawn both read 0 until
     * written again.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>>
        ADAPTATION_WINDOW_END = ATTACHMENT_TYPES.register(
            "adaptation_window_end",
            () -> AttachmentType.builder(() -> 0)
                .serialize(Codec.INT)
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>>
        ADAPTATION_WINDOW_POWER = ATTACHMENT_TYPES.register(
            "adaptation_window_power",
            () -> AttachmentType.builder(() -> 0)
                .serialize(Codec.INT)
                .build());

    /**
     * Unlike the two integer slots above it, this one survives death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<String>>
        ADAPTATION_LAST_SOURCE = ATTACHMENT_TYPES.register(
            "adaptation_last_source",
            () -> AttachmentType.builder(() -> "")
                .serialize(Codec.STRING)
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, String>>>
        CODEX_BESTIARY = ATTACHMENT_TYPES.register(
            "codex_bestiary",
            () -> AttachmentType.<Map<String, String>>builder(() -> new HashMap<String, String>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.STRING))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, String>>>
        CODEX_ALERT_SETTINGS = ATTACHMENT_TYPES.register(
            "codex_alert_settings",
            () -> AttachmentType.<Map<String, String>>builder(() -> new HashMap<String, String>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.STRING))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<String>>>
        CODEX_WORLD_LORE = ATTACHMENT_TYPES.register(
            "codex_world_lore",
            () -> AttachmentType.<List<String>>builder(ArrayList<String>::new)
                .serialize(Codec.STRING.listOf().xmap(ArrayList::new, List::copyOf))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<String>>>
        CODEX_TRANSCRIBED_SKILLS = ATTACHMENT_TYPES.register(
            "codex_transcribed_skills",
            () -> AttachmentType.<List<String>>builder(ArrayList<String>::new)
                .serialize(Codec.STRING.listOf().xmap(ArrayList::new, List::copyOf))
                .copyOnDeath()
                .build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, String>>>
        CODEX_REVELATION = ATTACHMENT_TYPES.register(
            "codex_revelation",
            () -> AttachmentType.<Map<String, String>>builder(() -> new HashMap<String, String>())
                .serialize(Codec.unboundedMap(Codec.STRING, Codec.STRING))
                .copyOnDeath()
                .build());

    /**
     * Only the static holders are used; the class is never instantiated.
     */
    private ModAttachments() {
    }
}
