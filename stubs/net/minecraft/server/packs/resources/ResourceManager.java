// Stand-in for Minecraft's ResourceManager: finds data/<ns>/<path> files across the loaded packs.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Every file under data/<ns>/<path>/ (any depth) whose id passes the filter; later packs override earlier ones. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    /** All copies of one file, in pack order. */
    List<Resource> getResourceStack(ResourceLocation id);

    default Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }
}
