/*
 * Dialog button handler that cancels the dialog and then runs the support screen's back action. It
 * reaches the screen through the owning response listener.
 */
package app.ui;

public class SupportBackListener implements android.content.DialogInterface.OnClickListener {
        public final SupportResponseListener owner;

        public SupportBackListener(SupportResponseListener owner) {
        this.owner = owner;
        }

        @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        owner.supportScreen.onBackPressed();
        }
}
