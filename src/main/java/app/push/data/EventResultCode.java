/*
 * Boxed Integer constants 0, 1 and 2 naming the outcomes an event upload reply can report.
 */
package app.push.data;

/**
 * Result codes of an event upload, as the first "messages" entry of the server's reply.
 */
public class EventResultCode {
  public static final Integer SUCCESS = 0;
  public static final Integer FAILURE = 1;
  public static final Integer RETRY = 2;
}
