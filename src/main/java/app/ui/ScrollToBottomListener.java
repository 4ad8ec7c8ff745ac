/*
 * Layout listener for the chat activity that scrolls chatList to its last item whenever the
 * listened view's bottom edge moves up.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.chat;

/**
 * When the list's bottom edge moves up (e.g. the keyboard opens), scrolls to the last item after
 * 100 ms.
 */
public class ScrollToBottomListener implements View.OnLayoutChangeListener {
    public final chat chat;

    public ScrollToBottomListener(chat chat) {
        this.chat = chat;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom < oldBottom) {
            // The delay lets the new layout settle before the scroll. The adapter is read when the
            // runnable runs, so an empty adapter gives position -1.
            chat.chatList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chat.chatList.smoothScrollToPosition(chat.chatList.getAdapter().getItemCount() - 1);
                }
            }, 100);
        }
    }
}
