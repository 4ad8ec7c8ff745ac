package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.khatyab.R;

import java.util.List;

/**
 * Binds chat rows from ChatRoom items; tapping a row calls listener.onClickListener with its position.
 */
public class ChatAdapter extends RecyclerView.Adapter
{
    public ChatListener listener;
    public List<ChatRoom> items;
    
    public ChatAdapter(final List<ChatRoom> items) {
        this.items = items;
    }
    
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (items == null) ? 0 : items.size();
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ChatViewHolder chatViewHolder = (ChatViewHolder)holder;
        final ChatRoom chatRoom = this.items.get(position);
        chatViewHolder.nameView.setText(chatRoom.namepartner);
        chatViewHolder.numberView.setText(chatRoom.numberline);
        // Holders are recycled, so background, size, colour, text size and visibilities are set
        // again on every bind before the per-item overrides.
        chatViewHolder.stateView.setBackgroundResource(R.drawable.ic_circle);
        chatViewHolder.stateView.getLayoutParams().height = chatViewHolder.stateSize;
        chatViewHolder.stateView.getLayoutParams().width = chatViewHolder.stateSize;
        chatViewHolder.numberView.setVisibility(View.VISIBLE);
        chatViewHolder.newMsgView.setVisibility(View.GONE);
        chatViewHolder.nameView.setTextColor(Color.rgb(76, 76, 76));
        chatViewHolder.nameView.setTextSize(19.0f);
        // status, unread and roomId must be non-null, since equals is called on them.
        if (chatRoom.status.equals("online")) {
            chatViewHolder.stateView.setBackgroundResource(R.drawable.ic_circle_green);
        }
        if (chatRoom.unread.equals("yes")) {
            chatViewHolder.newMsgView.setVisibility(View.VISIBLE);
        }
        if (chatRoom.roomId.equals("khatyab")) {
            final ViewGroup.LayoutParams layoutParams = chatViewHolder.stateView.getLayoutParams();
            // Fixed 170 px square for the "khatyab" room, which also hides the number.
            layoutParams.height = 170;
            layoutParams.width = 170;
            chatViewHolder.stateView.setBackgroundResource(R.drawable.khatyab);
            chatViewHolder.numberView.setVisibility(View.GONE);
        }
        // A new listener on each bind carries the position of this bind.
        chatViewHolder.itemView.setOnClickListener(new ChatRowClickListener(this, position));
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new ChatViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat, viewGroup, false));
    }
    
    public interface ChatListener
    {
        void onClickListener(int position);
    }
    
    public class ChatViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout itemLayout;
        public TextView nameView;
        public ImageView newMsgView;
        public TextView numberView;
        public ImageView stateView;
        public int stateSize;
        
        public ChatViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.name);
            this.numberView = (TextView)view.findViewById(R.id.numberline);
            this.stateView = (ImageView)view.findViewById(R.id.stateuser);
            // The layout's size of the status dot, which the fixed room's logo replaces.
            this.stateSize = this.stateView.getLayoutParams().width;
            this.newMsgView = (ImageView)view.findViewById(R.id.newmsg);
            this.itemLayout = (LinearLayout)view.findViewById(R.id.itemlayout2);
        }
    }
}
