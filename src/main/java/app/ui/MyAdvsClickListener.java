package app.ui;

import android.view.View;

import com.example.khatyab.myadvs;

public class MyAdvsClickListener implements View.OnClickListener {

    public final myadvs myAdvs;

    public MyAdvsClickListener(myadvs myAdvs) {
        this.myAdvs = myAdvs;
    }

    /**
     * Any click reloads the list through the activity's static helper.
     */
    @Override
    public void onClick(View v) {
        myadvs.refresh(myAdvs);
    }
}
