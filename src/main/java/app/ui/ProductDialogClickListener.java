/*
 * Button handler inside a product dialog that dismisses the given AlertDialog first and then calls
 * Detailproduct.reloadProductDetails for the product activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.Detailproduct;

public class ProductDialogClickListener implements View.OnClickListener {

    public final Detailproduct product;
    public final AlertDialog dialog;

    public ProductDialogClickListener(Detailproduct product, AlertDialog dialog) {
        this.product=product;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        Detailproduct.reloadProductDetails(product);


    }
}
