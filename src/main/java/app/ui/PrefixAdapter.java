/*
 * RecyclerView adapter that lists mobile number prefixes as tappable rows. The constructor picks
 * one of six fixed arrays by operator and screen, and that array is shown unchanged. Each bind
 * attaches a SearchTermClickListener built with this adapter and the row's prefix, so the click
 * carries the prefix text.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.khatyab.R;

public class PrefixAdapter extends RecyclerView.Adapter {
    /**
     * Callers assign this listener; nothing in this class sets it.
     */
    public OnPrefixClickListener listener;
    /**
     * Each list with a header starts with "همه" before the prefixes; the NoHeader arrays are the
     * same lists without that entry.
     */
    public String[] prefixes = {"همه", "0910", "0911", "0912", "0913", "0914", "0915", "0916", "0917", "0918",
            "0919", "0990", "0991", "0992", "0993"};
    public String screen = "";
    public String[] prefixesNoHeader = {"0910", "0911", "0912", "0913", "0914", "0915", "0916", "0917", "0918",
            "0919", "0990", "0991", "0992", "0993"};

    public String[] secondPrefixes = {"همه", "0901", "0902", "0903", "0904", "0905", "0930", "0933", "0935", "0936",
            "0937", "0938", "0939"};
    public String[] secondPrefixesNoHeader = {"0901", "0902", "0903", "0904", "0905", "0930", "0933", "0935", "0936",
            "0937", "0938", "0939"};

    public String[] thirdPrefixes = {"همه", "0920", "0921", "0922"};
    public String[] thirdPrefixesNoHeader = {"0920", "0921", "0922"};


    /**
     * operator picks the list and screenName picks the variant: screenName "addnewline" selects the list without the
     * leading "همه" entry. Any other operator keeps the first list. Both are compared with equals, so
     * neither may be null.
     */
    public PrefixAdapter(String operator, String screenName) {
        // The screen check runs before the operator checks, and each operator branch repeats it.
        // For example, "ایرانسل" with "addnewline" first selects prefixesNoHeader, then
        // secondPrefixes, and finally secondPrefixesNoHeader, giving 12 rows.
        screen = screenName;
        if (screenName.equals("addnewline"))
            prefixes = prefixesNoHeader;
        if (operator.equals("ایرانسل")) {
            prefixes = secondPrefixes;
            if (screen.equals("addnewline"))
                prefixes = secondPrefixesNoHeader;
        }
        if (operator.equals("رایتل")) {
            prefixes = thirdPrefixes;
            if (screen.equals("addnewline"))
                prefixes = thirdPrefixesNoHeader;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_code and is not attached to the parent here; RecyclerView adds it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_code, parent, false);
        return new PrefixViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PrefixViewHolder holder = (PrefixViewHolder) viewHolder;
        // position indexes whichever array the constructor chose, and getItemCount() returns that array's
        // length, so the two stay in step.
        String prefix = prefixes[position];
        holder.label.setText(prefix);


        // A new listener is created on every bind, so a recycled row reports the prefix it
        // currently shows, not the one it showed before.
        holder.itemView.setOnClickListener(new SearchTermClickListener(this,  prefix));
    }

    @Override
    public int getItemCount() {
        return prefixes.length;
    }

    public class PrefixViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public PrefixViewHolder(View v) {
            super(v);
            // The label is the catname TextView inside row_code.
            label = (TextView) v.findViewById(R.id.catname);
        }
    }

    public interface OnPrefixClickListener {
        void onItemClick(String data);
    }
}
