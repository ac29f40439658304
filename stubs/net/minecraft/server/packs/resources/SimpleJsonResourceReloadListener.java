// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every data/<ns>/<dir>/**.json as JSON.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.Reader;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the static scan exists here, and this class extends nothing; Minecraft's version extends
 * SimplePreparableReloadListener and runs this scan in its prepare step.
 */
public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    /** Fills out with id (ns:relative/path without .json) -> parsed JSON; bad files are logged and skipped. */
    public static void scanDirectory(ResourceManager manager, String dir, Gson gson, Map<ResourceLocation, JsonElement> out) {
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(dir.length() + 1, path.length() - 5));
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new IllegalStateException("empty file");
                out.put(id, json);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file '{}' from '{}': {}", id, file, e.toString());
            }
        });
    }
}
