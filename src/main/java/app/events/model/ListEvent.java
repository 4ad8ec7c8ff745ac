/*
 * An Event that carries a list of string tokens; each call to attributes() wraps them in a new
 * JSON array of those strings.
 */
package app.events.model;

import java.util.List;

import org.json.JSONArray;

/**
 * An event whose attributes are a list of strings.
 */
public class ListEvent extends Event {

    public final List<String> tokens;

    public ListEvent(long category, long action, String screenName, List<String> tokens) {
        super(category, action, screenName);
        this.tokens = tokens;
    }

    @Override
    public Object attributes() {
        return new JSONArray(tokens);
    }
}
