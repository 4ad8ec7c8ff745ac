/*
 * When a prefix is picked, writes it into both prefix text fields of the addnewline screen. It
 * then hides the prefix list layout and shows the extra layout.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.addnewline;

public class ResultTextListener implements PrefixAdapter.OnPrefixClickListener {
        public final addnewline screen;

        public ResultTextListener(addnewline screen) { this.screen = screen; }

            @Override
    public void onItemClick(String item) {
                screen.prenumText.setText(item);
                screen.secondPrenumText.setText(item);
                screen.prenumLayout.setVisibility(View.GONE);
                screen.extraLayout.setVisibility(View.VISIBLE);
        }
}
