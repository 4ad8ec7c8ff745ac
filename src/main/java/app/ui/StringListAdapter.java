/*
 * RecyclerView adapter that shows a caller-supplied list of strings, one per row, in the same
 * row_code layout as PrefixAdapter. The constructor keeps the list it is given, so the caller's
 * later changes show up after the usual notify calls. Each bind attaches a StringListClickListener
 * built with this adapter and the row position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.khatyab.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {
    public OnItemClickListener listener;
    /**
     * The empty starting list is replaced by the constructor argument, so a null argument would
     * leave items null.
     */
    public List<String> items = new ArrayList<>();

    public StringListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_code, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        String data = items.get(position);
        holder.label.setText(data);
        // The position is captured at bind time; it stays current only while rows are rebound
        // after the list changes.
        holder.itemView.setOnClickListener(new StringListClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ItemViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.catname);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
