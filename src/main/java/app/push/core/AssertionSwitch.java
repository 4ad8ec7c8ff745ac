package app.push.core;

/**
 * Reads the assertion status once, when the class loads.
 */
public class AssertionSwitch {

    // "true" if assertions are off and "false" if
    // "assert" statements are interpreted
    public static final boolean assertionsOff = !AssertionSwitch.class
            .desiredAssertionStatus();

}
