package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Session and screen state shared across the process. Every field starts non-null, as the
 * screens call methods on them before anything writes them.
 */
public class AppState
{
    public static boolean loggedIn = false;
    public static String mobile = "";
    public static String token = "";
    public static String userName = "";
    // screen to open after the home login dialog
    public static String startPage = "";
    // product-screen action ("chat", "chatuser", "report") and chat mode
    public static String pendingAction = "";
    // "edit" opens addnewline with editingAd
    public static String mode = "";
    public static AdItem editingAd;
    public static List<AdItem> adItems = new ArrayList<>();
    // the app's version name, set when home starts
    public static String appVersion = "";

    // promotion fees from advsofuser ("yes" when they are on)
    public static String promotion = "";
    public static String instantFee = "";
    public static String instantRiseFee = "";
    public static String renewFee = "";
    public static String renewRiseFee = "";
    public static String riseFee = "";

    // chat partner / reported seller, written from the ad on the product screen
    public static String partnerMobile = "";
    public static String partnerNumberLine = "";
    public static String partnerAdvId = "";
}
