// Stand-in for Fabric API's client command manager: literal builders, and (stand-in part) the dispatcher that
// typed '/' lines run through before they would go to the server.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;

public final class ClientCommandManager {
    private ClientCommandManager() {}

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Fabric's internals as the stand-in plays them; not part of the real API. */
    public static final class StandIn {
        private static CommandDispatcher<FabricClientCommandSource> dispatcher;

        private StandIn() {}

        /** On joining a world: a new dispatcher, filled by the registration callbacks. */
        public static void registerCommands() {
            dispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {});
        }

        /** Runs a typed command (without the slash); false when it is no client command, so it goes to the server. */
        public static boolean execute(String command) {
            try {
                dispatcher.execute(command, new FabricClientCommandSource() {});
                return true;
            } catch (CommandSyntaxException e) {
                return false;
            }
        }
    }
}
