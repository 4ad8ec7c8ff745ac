/*
 * An Event that carries string key-value pairs; attributes() turns them into a JSONObject with the
 * same keys when the event is serialized.
 */
package app.events.model;

import java.util.Map;

import org.json.JSONObject;

/**
 * An event whose attributes are a map of strings.
 */
public class MapEvent extends Event {

    public final Map<String, String> attribute;

    public MapEvent(long category, long action, String screenName, Map<String, String> attribute) {
        super(category, action, screenName);
        this.attribute = attribute;
    }

    @Override
    public Object attributes() {
        return new JSONObject(attribute);
    }
}
