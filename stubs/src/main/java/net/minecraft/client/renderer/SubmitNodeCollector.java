// Stand-in for Minecraft's submit collector: the level pass's submissions, recorded.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {
    private final List<Object> submitted = new ArrayList<>();

    public List<Object> submitted() { return submitted; }
}
