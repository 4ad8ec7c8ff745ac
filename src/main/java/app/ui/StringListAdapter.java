package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.khatyab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings in row_code rows and reports clicks by position.
 */
public class StringListAdapter extends RecyclerView.e_2 {
    public OnItemClickListener listener;
    public List<String> items = new ArrayList<>();

    public StringListAdapter(List<String> items) {
        // Keeps the caller's list reference, replacing the empty list from the field initializer.
        this.items = items;
    }

    @Override
    public RecyclerView.z d(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_code, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void c(RecyclerView.z viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        String data = items.get(position);
        holder.label.setText(data);
        // A new listener is made on each bind, so a recycled row reports its current position.
        holder.a.setOnClickListener(new ItemClickListener2(this, position));
    }

    @Override
    public int a() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.z {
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
