/*
 * Binds chat messages into the row_chat layout that ChatAdapter also uses, putting the time in its
 * name view and the text in its number view. Each bind first rebuilds the bubble background,
 * margins, text colour and tick from defaults. It then switches them for messages whose sender is
 * AppState.mobile, so a recycled holder never keeps another message's look.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.khatyab.R;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter
{
    public List<ChatRoom.ChatMessage> messages;
    
    public MessagesAdapter(final List<ChatRoom.ChatMessage> messages) {
        this.messages = messages;
    }
    
    @Override
    public int getItemCount() {
        // Unlike ChatAdapter there is no null check here, so messages must be set before the list
        // is shown.
        return this.messages.size();
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MessageViewHolder messageViewHolder = (MessageViewHolder)holder;
        final ChatRoom.ChatMessage chatMessage = this.messages.get(position);
        messageViewHolder.numberView.setTextSize(18.0f);
        // The cast needs itemlayout's parent to supply margin layout params; the margins are raw
        // pixels, not dp, so they do not scale with screen density.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)messageViewHolder.itemLayout.getLayoutParams();
        layoutParams.bottomMargin = 20;
        layoutParams.leftMargin = 150;
        layoutParams.rightMargin = 0;
        // A new drawable is made on each bind, so changing its colour below never touches another
        // row's bubble.
        final GradientDrawable gradientDrawable = new GradientDrawable();
        // A 50 px radius rounds the rectangle's corners.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.rgb(4, 115, 143));
        gradientDrawable.setCornerRadius(50.0f);
        messageViewHolder.bubbleLayout.setBackground(gradientDrawable);
        messageViewHolder.numberView.setTextColor(Color.WHITE);
        // Show the time with Persian digits
        messageViewHolder.nameView.setText(chatMessage.time.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9"));
        messageViewHolder.numberView.setText(chatMessage.text);
        messageViewHolder.stateView.setVisibility(View.GONE);
        messageViewHolder.newMsgView.setVisibility(View.GONE);
        // A message from AppState.mobile gets a white bubble, the 150 px margin on the right
        // instead, black text and no tick.
        if (chatMessage.sender.equals(AppState.mobile)) {
            gradientDrawable.setColor(Color.WHITE);
            layoutParams.rightMargin = 150;
            layoutParams.leftMargin = 0;
            messageViewHolder.numberView.setTextColor(Color.rgb(0, 0, 0));
        }
        else {
            // Other senders get a single tick, which becomes a double tick only when read is
            // exactly "true".
            messageViewHolder.stateView.setVisibility(View.VISIBLE);
            messageViewHolder.stateView.setBackgroundResource(R.drawable.ic_check_black_24dp);
            // read is compared as a string, so a stored "TRUE" or "1" still shows a single tick;
            // read must be non-null.
            if (chatMessage.read.equals("true")) {
                messageViewHolder.stateView.setBackgroundResource(R.drawable.double_check_filled);
            }
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        return new MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat, viewGroup, false));
    }
    
    public class MessageViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout bubbleLayout;
        public LinearLayout itemLayout;
        public TextView nameView;
        public ImageView newMsgView;
        public TextView numberView;
        public ImageView stateView;
        
        public MessageViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.name);
            this.numberView = (TextView)view.findViewById(R.id.numberline);
            this.stateView = (ImageView)view.findViewById(R.id.stateuser);
            this.newMsgView = (ImageView)view.findViewById(R.id.newmsg);
            this.bubbleLayout = (LinearLayout)view.findViewById(R.id.itemlayout2);
            this.itemLayout = (LinearLayout)view.findViewById(R.id.itemlayout);
        }
    }
}
