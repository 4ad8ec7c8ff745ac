/*
 * Action for a dismissed push; its execute() has no body and changes no state.
 */
package app.push.core.action;

import android.content.Context;
import android.os.Bundle;

/**
 * The notification was dismissed; PushHelper.handleNotification cancels it after execute().
 */
public class DismissAction extends BaseAction {

    public DismissAction(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void execute() {
    }
}
