/*
 * The fields are static, so every reader shares the one value last assigned.
 */
package app.ui;

/**
 * Static fields shared across the process; nothing here sets them, so they start as null.
 */
public class ChatSocket
{
    public static ChatSocket instance;
    public static io.socket.client.Socket socket;
}
