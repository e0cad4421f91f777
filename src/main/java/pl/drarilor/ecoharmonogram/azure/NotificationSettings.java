/*
 * Holds the notification hub name and its listen connection string as public, mutable static
 * fields.
 */
package pl.drarilor.ecoharmonogram.azure;

public class NotificationSettings {

    public static String HubName = "ecoharmonogramhub";
    public static String HubListenConnectionString = "Endpoint=sb://ecoharmonogramhub-ns.servicebus.windows.net/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";

}
