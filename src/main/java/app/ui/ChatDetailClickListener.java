/*
 * Click handler that opens the Detailproduct screen from the chat activity it holds, which also
 * serves as the intent's context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.khatyab.Detailproduct;
import com.example.khatyab.chat;

public class ChatDetailClickListener implements View.OnClickListener {
    public final chat chat;

    public ChatDetailClickListener(final chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(final View view) {
        this.chat.startActivity(new Intent(this.chat, Detailproduct.class));
    }
}
