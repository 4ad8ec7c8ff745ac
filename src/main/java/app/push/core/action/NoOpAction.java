/*
 * Action whose execute() does nothing while still keeping the context and bundle it was given.
 */
package app.push.core.action;

import android.content.Context;
import android.os.Bundle;

public class NoOpAction extends BaseAction {
    public NoOpAction(Context context,Bundle bundle) {
        super(context,bundle);
    }

    @Override
    public void execute() {
        // Nothing to do
    }
}
