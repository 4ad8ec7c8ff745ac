/*
 * An ApiRequest preset to POST the device report from PushHelper.buildRequestParams to the log
 * server address from EndPointConfig, with no callback to read the reply.
 */
package app.logs;

import android.content.Context;

import app.push.PushHelper;
import app.push.gcm.ApiRequest;
import app.push.gcm.EndPointConfig;

/**
 * Sends the device report (PushHelper.buildRequestParams: device id, app key and device details)
 * to the log server.
 */
public class LogUploadTask extends ApiRequest {

    public LogUploadTask(Context context) {
        super(null, PushHelper.buildRequestParams(context, "").toString(),
                EndPointConfig.getInstance().getLogServerAddress(), null, 0, null, "sendLogs");
    }
}
