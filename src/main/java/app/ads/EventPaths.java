/*
 * Two mutable static URL strings for the event server: a base path and the dialog-events endpoint.
 */
package app.ads;

/**
 * URLs of the SDK's event server.
 */
public class EventPaths {
    public static String eventBasePath = "https://sdk.example/events/";
    public static String dialogEventsPath = "https://sdk.example/events/dialogEvents";
}
