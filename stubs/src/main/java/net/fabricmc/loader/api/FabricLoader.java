// Stand-in for Fabric Loader: the one mod is the fabric.mod.json on the classpath; config lives in ./config.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandIn.INSTANCE;
    }

    Optional<ModContainer> getModContainer(String id);

    Path getConfigDir();

    /** The stand-in's implementation; not part of the real API. */
    final class StandIn implements FabricLoader {
        static final StandIn INSTANCE = new StandIn();
        private final JsonObject mod;

        private StandIn() {
            try (var in = FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
                mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read fabric.mod.json", e);
            }
        }

        @Override
        public Optional<ModContainer> getModContainer(String id) {
            // Any id but the one mod's gives empty in this stub, unlike Fabric Loader, which also
            // has containers for Minecraft, Java and itself.
            if (!id.equals(mod.get("id").getAsString())) return Optional.empty();
            String version = mod.get("version").getAsString();
            ModMetadata meta = new ModMetadata() {
                public String getId() { return id; }
                public Version getVersion() { return () -> version; }
            };
            return Optional.of(() -> meta);
        }

        @Override
        public Path getConfigDir() {
            return Path.of(System.getProperty("standin.gameDir", ".")).resolve("config");
        }

        /** Creates and runs the mod's client entrypoints, as the real loader does during game start. */
        public static void runClientEntrypoints() throws ReflectiveOperationException {
            for (var e : INSTANCE.mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                Class<?> cls = Class.forName(e.getAsString(), true, FabricLoader.class.getClassLoader());
                ((ClientModInitializer) cls.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }
}
