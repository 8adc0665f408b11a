/*
 * Holds static state shared between windows: the connected client's address and a beginner flag,
 * both reachable without an instance.
 */
import java.net.InetAddress;

public class MakeConnection {
    private static MakeConnection instance = new MakeConnection();

    /**
     * Null until setClient runs; the beginner window will not send a command while it is null.
     */
    private static InetAddress client;

    public static boolean beginner = false;

    public static MakeConnection getInstance() {
        return instance;
    }

    public static InetAddress getClient() {
        return client;
    }

    public static void setClient(InetAddress client) {
        MakeConnection.client = client;
    }

    public static boolean isBeginner() {
        return beginner;
    }

    public static void setBeginner(boolean isBeginner) {
        MakeConnection.beginner = isBeginner;
    }
}
