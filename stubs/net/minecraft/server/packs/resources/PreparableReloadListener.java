// Stand-in for Minecraft's PreparableReloadListener: a data listener run when the launcher loads the data packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Runs the listener's whole reload (prepare, then apply) against the given resources. */
    void reload(ResourceManager manager);

    default String getName() { return getClass().getSimpleName(); }
}
