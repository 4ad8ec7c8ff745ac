/*
 * Holds server addresses as static strings, most built by appending a name to the base path that
 * EndPointConfig selects once, when the class is initialized.
 */
package app.push.gcm;

public class ApiEndpoints {

    public static final String basePath = EndPointConfig.getInstance().selectEndPoint();
    public static final String initiatePath = basePath + "initiate";
    public static final String configPath = basePath + "config";
    public static final String availabilityPath = basePath + "availability";
    public static String saveEventsPath = basePath + "saveEvents";
    public static String statisticsPath = basePath + "statistics";
    public static String serverUrl = "https://123.sdk.example/";
    /**
     * Overridable through the push.dialog.server system property.
     */
    public static String dialogServerUrl = System.getProperty("push.dialog.server", "http://203.0.113.49:7040/pushdialog");
    public static String sdkIdPath = basePath + "getCheshmakID";
    public static String checkAvailabilityKey = "WS_CHECK_AVALIBILITY_NAME";


}
