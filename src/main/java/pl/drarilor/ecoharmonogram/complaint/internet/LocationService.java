/*
 * Obtains a single GPS fix for an Activity. requestLocation resets the search state, removes any
 * earlier listener and registers a new one for GPS updates. The listener keeps the most accurate
 * fix seen and hands it to the callback once the stop condition holds, then unregisters. If GPS is
 * disabled it shows a toast, opens the location settings and returns false; a SecurityException
 * also returns false. turnOffLocation lets the host cancel a running search.
 */
package pl.drarilor.ecoharmonogram.complaint.internet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;

public class LocationService {
    private Activity activity;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Location bestLocation;
    private long startTime;

    public LocationService(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first fix is always accepted and its timestamp becomes startTime. Later fixes replace
     * the best one only when the accuracy difference, truncated to int, is negative. Best 15.0
     * with new 14.5 gives (int)-0.5 = 0, so it is rejected; new 13.9 gives -1, so it is accepted.
     */
    private boolean checkNewLocation(Location location) {
        if (bestLocation == null) {
            startTime = location.getTime();
            return true;
        }

        return ((int) (location.getAccuracy() - bestLocation.getAccuracy()) < 0);
    }

    /**
     * Starts GPS updates and calls back once a location is good enough or the search took long enough.
     */
    public boolean requestLocation(final UiCallback<Void, Location> callback) {
        //reset
        bestLocation = null;
        // Stays at MAX_VALUE until the first fix, which checkNewLocation handles before the
        // elapsed-time check uses startTime.
        startTime = Long.MAX_VALUE;

        // Drops the previous search's listener so two listeners cannot both deliver.
        turnOffLocation();//for update for new search
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                if (checkNewLocation(location))
                    bestLocation = location;

                // Stops after more than 10 whole seconds from the first fix, or once the best
                // accuracy is under 12 m, and returns the best location found.
                if (((location.getTime() - startTime) / 1000 > 10 || bestLocation.getAccuracy() < 12))
                {
                    //disable location
                    turnOffLocation();
                    // Delivers the most accurate fix, which may not be the latest one.
                    callback.call(bestLocation);
                }
            }
        };

        try {

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Zero minimum time and distance mean every update the provider produces is
                // delivered.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } else {
                Toast.makeText(activity, R.string.turn_on_GPS, Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
                // False means no search was started, so no callback will follow.
                return false;
            }

        } catch (SecurityException ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    public void turnOffLocation() {
        try {
            // Guards calls made before any request has created the manager and listener.
            if (locationManager != null && locationListener != null)
                locationManager.removeUpdates(locationListener);

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
