package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.khatyab.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the implementation of an adapter which will adapt a collection of items and render them
 * in a special way.
 */
public class ItemListAdapter extends RecyclerView.Adapter {
    /**
     * The items to adapt.
     */
    public List<AdItem> items = new ArrayList<AdItem>();

    /**
     * The context in which adapter is hosted.
     */
    public Context context;

    /**
     * When true, the last position is reported as view type 1.
     */
    public boolean loadingVisible = false;

    /**
     * Picks the layout, the click target and the labels. It is compared with "myadvs" and
     * "favorite", so it must not be null.
     */
    public String listType;

    /**
     * Provides an instance of ItemListAdapter for adapting given items for a given context.
     *
     * @param context The context hosting the adapter.
     * @param items The items to be adapted.
     * @param listType Type of the displayed items.
     */
    public ItemListAdapter(Context context, List<AdItem> items, String listType) {
        // The list is kept by reference, so later changes by the caller show after a notify call.
        this.items = items;
        this.context = context;
        this.listType = listType;
    }

    /**
     * Returns the count of the items to adapt.
     *
     * @return The count of the items to adapt.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the type of the view to render a given item.
     *
     * @param position The position of the item to get its view type.
     * @return The type of the view to render the item in the given position.
     */
    @Override
    public int getItemViewType(int position) {
        // Only the last position can be type 1, and only while loadingVisible is set. An empty
        // list gives 0.
        if (position == items.size() - 1 &&
                loadingVisible) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Create view holder for a given view type, within a given view group.
     *
     * @param viewGroup The parent view.
     * @param viewType Determines the item view type.
     * @return Returns inflated view holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Every list type uses the home row layout except "myadvs". The viewType is ignored, so
        // loading rows use the same layout.
        View itemview = inflater.inflate(R.layout.homelist, viewGroup, false);

        if (listType.equals("myadvs")) {
            itemview = inflater.inflate(R.layout.row_myadvs, viewGroup, false);
        }

        viewHolder = new ItemViewHolder(itemview);

        return viewHolder;
    }

    /**
     * Binds items with views.
     *
     * @param viewHolder The view holder to bind.
     * @param position The items position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AdItem item;
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // The loading placeholder is recognised only by its title, so a real item titled "loading"
        // would show as a spinner.
        item = items.get(position);

        if (item.title.equals("loading")) {
            itemViewHolder.itemLayout.setVisibility(View.GONE);
            itemViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.itemLayout.setVisibility(View.VISIBLE);
            itemViewHolder.progressBar.setVisibility(View.GONE);
            // A new listener is attached on each bind so a recycled holder opens the item it
            // currently shows.
            itemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, item));

            DigitConverter persianDigitConverter = new DigitConverter();
            itemViewHolder.nameText.setText(item.title);
            // An empty price shows a fixed label instead of a number, hides the currency label and
            // uses a smaller size.
            if (item.price.equals("")) {
                itemViewHolder.priceText.setText("توافقی");
                itemViewHolder.tomanText.setVisibility(View.GONE);
                itemViewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            } else {
                itemViewHolder.priceText.setText(persianDigitConverter.convert(item.price));
                itemViewHolder.tomanText.setVisibility(View.VISIBLE);
                itemViewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                itemViewHolder.priceText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            }

            // Joins four fields with the Arabic comma: operator, line type, line state and payment
            // type.
            itemViewHolder.describeText.setText(item.operator + "،" + item.lineType + "،" + item.lineState + "،" + item.paymentType);
            // The deleted label applies only to favorites. Other lists show the converted time.
            if (listType.equals("favorite") && item.state.equals("deleted")) {
                itemViewHolder.timeText.setText("آگهی حذف شده");
            } else {
                itemViewHolder.timeText.setText(persianDigitConverter.convert(item.timeText));
            }

            // Chat icon visibility is set only outside "myadvs". Values other than "true" and
            // "false" leave it unchanged.
            if (!listType.equals("myadvs")) {
                System.out.println("adapter:" + item.title + item.chatable);
                if (item.chatable.equals("true")) {
                    itemViewHolder.chatImage.setVisibility(View.VISIBLE);
                }
                if (item.chatable.equals("false")) {
                    itemViewHolder.chatImage.setVisibility(View.GONE);
                }
            }

            // The operator logo is chosen by exact name. An operator that matches none of the
            // three loads nothing into the image.
            if (item.operator.equals("همراه اول")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.mci);
                requestCreator.fit();
                requestCreator.centerInside();
                requestCreator.placeholder(R.drawable.ic_star_border_black_24dp);
                requestCreator.error(R.drawable.ic_star_border_black_24dp);
                requestCreator.into(itemViewHolder.photoImage, null);
            }

            if (item.operator.equals("ایرانسل")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.irancell);
                requestCreator.fit();
                requestCreator.centerInside();
                requestCreator.placeholder(R.drawable.ic_star_border_black_24dp);
                requestCreator.error(R.drawable.ic_star_border_black_24dp);
                requestCreator.into(itemViewHolder.photoImage, null);
            }
            if (item.operator.equals("رایتل")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.rightel128);
                requestCreator.fit();
                requestCreator.centerInside();
                requestCreator.placeholder(R.drawable.ic_star_border_black_24dp);
                requestCreator.error(R.drawable.ic_star_border_black_24dp);
                requestCreator.into(itemViewHolder.photoImage, null);
            }

            itemViewHolder.provinceText.setText(item.location);

            // Status labels are set only for "myadvs", the only type whose holder looks up
            // stateText. An unknown state leaves the label as it was.
            if (listType.equals("myadvs")) {
                // The waiting state changes only the text and keeps the existing background and
                // colour.
                if (item.state.equals("waiting"))
                    itemViewHolder.stateText.setText("در صف انتشار");
                if (item.state.equals("published")) {
                    itemViewHolder.stateText.setText("منتشر گردید");
                    itemViewHolder.stateText.setBackgroundResource(R.color.themepurpule2);
                    itemViewHolder.stateText.setTextColor(Color.WHITE);
                }
                if (item.state.equals("waitingpay")) {
                    itemViewHolder.stateText.setText("درانتظار پرداخت");
                    itemViewHolder.stateText.setBackgroundResource(R.color.colorAccent);
                    itemViewHolder.stateText.setTextColor(Color.WHITE);
                }
                if (item.state.equals("deleted")) {
                    itemViewHolder.stateText.setText("حذف شده");
                    itemViewHolder.stateText.setBackgroundResource(R.color.themefeefoot);
                    itemViewHolder.stateText.setTextColor(Color.WHITE);
                }
            }

            if (item.instant.equals("yes")) {
                itemViewHolder.instantText.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.instantText.setVisibility(View.GONE);
            }
            if (item.rise.equals("yes")) {
                itemViewHolder.riseButton.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.riseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defines view holder to store different views on sample of item in the provided list of items.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView tomanText;
        public ImageView photoImage;
        public ImageView chatImage;
        public LinearLayout itemLayout;
        public ProgressBar progressBar;
        public TextView timeText;
        public TextView describeText;
        public TextView provinceText;
        public TextView instantText;
        public Button riseButton;
        public TextView stateText;

        /**
         * Views are looked up once per holder. stateText stays null for list types other than
         * "myadvs".
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.namepdc);
            priceText = itemView.findViewById(R.id.price);
            tomanText = (TextView) itemView.findViewById(R.id.toman);
            photoImage = itemView.findViewById(R.id.imagepdc);
            chatImage = itemView.findViewById(R.id.imagepdc2);
            itemLayout = itemView.findViewById(R.id.itemlayout);
            progressBar = itemView.findViewById(R.id.progressBar);
            timeText = itemView.findViewById(R.id.timetext);
            describeText = itemView.findViewById(R.id.describe);
            provinceText = itemView.findViewById(R.id.province);
            instantText = itemView.findViewById(R.id.instant);
            riseButton = itemView.findViewById(R.id.rise);
            PreferenceManager.getDefaultSharedPreferences(context);

            if (listType.equals("myadvs")) {
                stateText = (TextView) itemView.findViewById(R.id.statetext);
            }
        }
    }

    /**
     * Inserts a loading item at the end of items to be expanded.
     */
    public void addLoadingItem() {
        // Appends a placeholder that the bind step shows as a spinner. It notifies one insert at
        // the new last index, e.g. size 10 gives index 9.
        AdItem loadingItem = new AdItem();
        loadingItem.title = "loading";
        items.add(loadingItem);
        notifyItemRangeInserted(items.size() - 1, 1);
    }
}
