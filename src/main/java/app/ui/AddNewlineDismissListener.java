/*
 * Closes the city dialog held by the addnewline screen when this listener's view is clicked,
 * whichever view that is.
 */
package app.ui;

import com.example.khatyab.addnewline;

public class AddNewlineDismissListener implements android.view.View.OnClickListener {
        public final addnewline addnewlineScreen;

        public AddNewlineDismissListener(addnewline addnewlineScreen) {
        this.addnewlineScreen = addnewlineScreen;
        }

        @Override
    public void onClick(android.view.View v) {
        addnewlineScreen.cityDialog.dismiss();
        }
}
