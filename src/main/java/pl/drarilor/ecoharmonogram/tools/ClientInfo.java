package pl.drarilor.ecoharmonogram.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.UUID;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;

/**
 * Identifies this installation and device to the server.
 */
public class ClientInfo {

    private static final String HECO_CLIENT_ID_KEY = "HECO_CLIENT_ID_KEY";

    /**
     * A random id made on first use and kept in the default preferences, so it stays the same for
     * the life of the installation.
     */
    public static String getClientId(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // null means no id has been stored yet; any stored string, even an empty one, is returned
        // as it is.
        String clientId = sharedPref.getString(HECO_CLIENT_ID_KEY, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is stored before it is returned and later
            // calls read the same one.
            sharedPref.edit().putString(HECO_CLIENT_ID_KEY, clientId).commit();
        }
        return clientId;
    }

    public static String getSystemInfo() {
        // Gives e.g. "Android 13 (API 33), " followed by the device manufacturer and model.
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), "
                + Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static ClientModel getClientData(Context context, AddressModel address) {
        ClientModel clientModel = new ClientModel();
        clientModel.setClientId(getClientId(context));
        clientModel.setSystemDescription(getSystemInfo());
        // The request sends these as form values, which must not be null.
        clientModel.setTownName(address == null ? "" : orEmpty(address.getCityName()));
        clientModel.setStreetName(address == null ? "" : orEmpty(address.getStreetName()));
        clientModel.setStreetNumber(address == null ? "" : orEmpty(address.getStreetNumber()));
        return clientModel;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
