// Stand-in for Minecraft's command build context (registry access for argument types); the mod's literals need none.
package net.minecraft.commands;

public interface CommandBuildContext {
}
