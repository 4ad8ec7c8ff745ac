package app.ui;

import android.view.View;

import com.example.khatyab.chat;

public class CityItemClickListener implements View.OnClickListener
{
    public final ChatAdapter adapter;
    public final int position;
    
    public CityItemClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        // The adapter's listener must be a chat.ChatItemListener, or this throws
        // ClassCastException. The position is fixed at bind time.
        chat.selectChat(((chat.ChatItemListener)this.adapter.listener).outer, this.position);
    }
}
