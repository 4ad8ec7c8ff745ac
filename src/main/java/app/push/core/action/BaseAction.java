/*
 * Push actions hold the constructor's context and bundle and act on them when execute() is called.
 */
package app.push.core.action;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseAction {
    public Context context;
    public Bundle bundle;

    public BaseAction(Context context, Bundle bundle)
    {
        this.context = context;
        this.bundle = bundle;
    }
    public abstract void execute();
}
