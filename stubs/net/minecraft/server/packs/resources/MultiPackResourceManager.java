// Stand-in for Minecraft's MultiPackResourceManager: the "data" folders of the classpath, then of each datapack folder.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * The packs are the classpath's data folders followed by each given datapack's data folder, read
 * directly as paths; Minecraft builds this manager from pack resource objects.
 */
public class MultiPackResourceManager implements ResourceManager {
    private record Pack(Path data) {}
    private final List<Pack> packs = new ArrayList<>();

    public MultiPackResourceManager(List<Path> datapacks) {
        try {
            for (URL url : Collections.list(MultiPackResourceManager.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) { }
                }
                packs.add(new Pack(Path.of(uri)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the classpath data folders", e);
        }
        for (Path pack : datapacks) packs.add(new Pack(pack.resolve("data")));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (Pack pack : packs) {
            if (!Files.isDirectory(pack.data)) continue;
            try (Stream<Path> namespaces = Files.list(pack.data)) {
                for (Path nsDir : namespaces.toList()) {
                    Path dir = nsDir.resolve(path);
                    if (!Files.isDirectory(dir)) continue;
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String rel = nsDir.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryParse(ns + ":" + rel);
                            if (id != null && filter.test(id)) out.put(id, new Resource(file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> out = new ArrayList<>();
        for (Pack pack : packs) {
            Path file = pack.data.resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) out.add(new Resource(file));
        }
        return out;
    }
}
