// Stand-in for the game's chat box: a typed '/' line runs a client command or goes to the server stand-in, which
// knows no commands; other lines are sent as chat, which the server echoes.
package standin.host;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public final class Chat {
    private Chat() {}

    /** A line the player typed and sent. */
    public static void type(String line) {
        // No receive event fires for this echo, unlike in Minecraft.
        if (!line.startsWith("/")) Server.showChat("<Player> " + line);
        else if (!ClientCommandManager.StandIn.execute(line.substring(1))) Server.showChat("Unknown command. Type \"/help\" for help.");
    }
}
