// Stand-in for Minecraft's tab-list entry: a profile and the display name the server set for it.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;

public class PlayerInfo {
    private final GameProfile profile;
    private final Component tabListDisplayName;

    public PlayerInfo(GameProfile profile, Component tabListDisplayName) {
        this.profile = profile;
        this.tabListDisplayName = tabListDisplayName;
    }

    public GameProfile getProfile() { return profile; }
    public Component getTabListDisplayName() { return tabListDisplayName; }
}
