// Stand-in for Fabric API's level render events; the stand-in GameRenderer fires them each frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<BeforeTranslucentTerrain> BEFORE_TRANSLUCENT_TERRAIN =
            new Event<>(ls -> ctx -> ls.forEach(l -> l.beforeTranslucentTerrain(ctx)));
    public static final Event<CollectSubmits> COLLECT_SUBMITS =
            new Event<>(ls -> ctx -> ls.forEach(l -> l.collectSubmits(ctx)));

    private LevelRenderEvents() {}

    @FunctionalInterface
    public interface BeforeTranslucentTerrain {
        void beforeTranslucentTerrain(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
