// Stand-in for the game's chat box: a typed line is sent to the server stand-in, which echoes it.
package standin.host;

public final class Chat {
    private Chat() {}

    /** A line the player typed and sent. */
    public static void type(String line) {
        Server.showChat("<Player> " + line);
    }
}
