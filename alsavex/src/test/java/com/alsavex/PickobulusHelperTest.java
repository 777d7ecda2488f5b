/*
 * Checks that the Pickobulus helper outlines the blocks it targets only when the ability is ready
 * and a drill is held. The job builds a stone wall, sends AbilityNotifierTest's used and ready
 * messages, and counts the vertices of the last "lines" buffer. The finally block clears blocks,
 * items and position and installs a new PickaxeAbilityManager so the cooldown state does not reach
 * other tests.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import com.alsavex.manager.PickaxeAbilityManager;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class PickobulusHelperTest {

    @Test
    void pickobulusHelper() throws Throwable {
        InGame.run(PickobulusHelperTest.class, "pickobulusHelperJob");
    }

    static int lineVertices() {
        return Host.client().gameRenderer.lastBuffers.vertices("lines").size();
    }

    static void pickobulusHelperJob() {
        // a stone wall 7 deep in front of the player's eyes: only its front face (6x6 within reach of the
        // helper's scan) is exposed
        for (int x = -4; x <= 4; x++)
            for (int y = 58; y <= 66; y++)
                for (int z = 3; z <= 9; z++) Server.setBlock(x, y, z, Blocks.STONE);
        // Yaw 0 faces +Z, so the wall's face at z = 3 is ahead of the player.
        Server.placePlayer(0.5, 60, 0.5, 0, 0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "§7Fuel: §23,000§8/5,000"));
        Server.setItem(1, new ItemStack("ASPECT_OF_THE_END", "Aspect of the End", 1, "§7Damage: §c+100"));
        Server.selectSlot(0);
        try {
            Server.sendMessage(AbilityNotifierTest.USED);
            Host.run(200);
            assertEquals(0, lineVertices(), "only when ready: on cooldown");

            Server.sendMessage(AbilityNotifierTest.READY);
            Host.run(200);
            // 36 exposed blocks, each outlined by 12 edges of 2 vertices: 36 × 24 = 864.
            assertEquals(36 * 24, lineVertices());

            Server.selectSlot(1);
            Host.run(200);
            assertEquals(0, lineVertices(), "holding a sword");
        } finally {
            Host.client().level.clearBlocks();
            Server.setItem(0, ItemStack.EMPTY);
            Server.setItem(1, ItemStack.EMPTY);
            Server.selectSlot(0);
            Server.placePlayer(0, 0, 0, 0, 0);
            AlsaVexMod.abilityManager = new PickaxeAbilityManager();
        }
    }
}
