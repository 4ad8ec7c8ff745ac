package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDbHelper extends SQLiteOpenHelper {
        public FavoriteDbHelper(Context ctx) {
                super(ctx, "favotite", null, 1);
        }

            @Override
    public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table product (ID INTEGER PRIMARY KEY AUTOINCREMENT,idpdc TEXT)");
        }
            @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any version change drops the table and recreates it empty, so every stored
                // favorite is lost on upgrade.
                db.execSQL("DROP TABLE IF EXISTS product");
                db.execSQL("create table product (ID INTEGER PRIMARY KEY AUTOINCREMENT,idpdc TEXT)");
        }
}
