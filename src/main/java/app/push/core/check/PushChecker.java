/*
 * Gates upstream sends on a stored project id: check returns Boolean.TRUE for any non-zero id and
 * null for zero, and never reads the context.
 */
package app.push.core.check;

import android.content.Context;

/**
 * Decides whether an upstream message may be sent: only when an FCM project id is stored.
 */
public class PushChecker {

    /**
     * Returns a non-null value when the upstream send may go ahead, otherwise null.
     */
    public static Object check(Context context, long projectId) {
        return projectId != 0 ? Boolean.TRUE : null;
    }
}
