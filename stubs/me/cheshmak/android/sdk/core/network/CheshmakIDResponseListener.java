// Stand-in for the Cheshmak push SDK's listener of a device-id request
// (me.cheshmak.android.sdk.core.network.CheshmakIDResponseListener; not served by any registry).
package me.cheshmak.android.sdk.core.network;

public interface CheshmakIDResponseListener {
    void onCheshmakIdReceived(String id);

    void onError(Throwable error);
}
