// Stand-in for FML's ModConfig: the config kinds a mod registers specs under.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private ModConfig() {}
}
