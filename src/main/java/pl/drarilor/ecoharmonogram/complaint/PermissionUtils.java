/*
 * Wraps Android runtime permission checks and requests for one activity. Each request method first
 * checks the current grant and calls requestPermissions only when something is missing, using a
 * fixed request code per group: 200 for storage plus location, 205 for audio, 215 for location and
 * 220 for camera. The activity has to forward its permission results to permissionResult, which
 * records them in flags that the is...Granted getters return. Below Android 6.0 every permission
 * counts as granted.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    public static final String
            WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE",
            POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS",
            READ_CALENDAR = "android.permission.READ_CALENDAR",
            WRITE_CALENDAR ="android.permission.WRITE_CALENDAR",
            ACCESS_FINE_LOCATION ="android.permission.ACCESS_FINE_LOCATION",
            AUDIO_RECORD = "android.permission.RECORD_AUDIO",
            CAMERA ="android.permission.CAMERA",
    MODIFY_AUDIO_SETTINGS = "android.permission.MODIFY_AUDIO_SETTINGS";

    private Activity activity;
    /**
     * These flags are set either by a request method that finds the permission already granted or
     * later by permissionResult.
     */
    boolean writePermissionGrated = false;
    boolean locationPermission = false;
    boolean audioGranted = false;
    boolean modifyAutiodSettings = false;
    boolean cameraPermissionGranted = false;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Its return value is inverted compared to the other request methods: false means nothing was
     * missing, true means a request was sent.
     */
    public boolean requestPermission() {
        boolean isWritePermissionGranted = hasPermission(WRITE_EXTERNAL_STORAGE);
        boolean isLocationPermissionGranted = hasPermission(ACCESS_FINE_LOCATION);

        if(isWritePermissionGranted &&isLocationPermissionGranted)return false;

        String[] perms = new String[] {WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION };
        activity.requestPermissions(perms, 200);
        return true;
    }

    /**
     * Returns true when the permission is already granted, without setting locationPermission.
     * Otherwise it requests the permission and returns false, and the answer arrives later through
     * permissionResult with code 215.
     */
    public boolean requestLocationPermission() {
        boolean isLocationPermissionGranted = hasPermission(ACCESS_FINE_LOCATION);

        if (!isLocationPermissionGranted) {
            String[] perms = new String[] {ACCESS_FINE_LOCATION };
            activity.requestPermissions(perms, 215);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Both audio permissions are needed; if either one is missing, both are requested together.
     */
    public boolean requestRecordPermission() {
        boolean isAudioPermissionGranted = hasPermission(AUDIO_RECORD);
        boolean isAudioSettingsPermissionGranted = hasPermission(MODIFY_AUDIO_SETTINGS);
        if (isAudioPermissionGranted && isAudioSettingsPermissionGranted) {
            audioGranted = true;
            return true;
        }

        String[] perms = new String[] {AUDIO_RECORD, MODIFY_AUDIO_SETTINGS};
        activity.requestPermissions(perms, 205);
        return false;
    }

    public boolean requestCameraPermission(){
        boolean hasCameraPermission = hasPermission(CAMERA);
        if(!hasCameraPermission){
            String[] perms = new String[] {CAMERA };
            activity.requestPermissions(perms, 220);
            return false;
        }else{
            cameraPermissionGranted = true;
            return true;
        }
    }

    /**
     * The caller picks the request code. permissionResult records nothing for codes outside its
     * switch, so callers using other codes must read the outcome themselves.
     */
    public boolean requestPermissionIfDenied(String permision1,String permision2,int requestNumber) {
        boolean isCalendarPermissionGrated = hasPermission(permision1);
        boolean isCalendarWritePermissionGranted = hasPermission(permision2);

        if(isCalendarPermissionGrated && isCalendarWritePermissionGranted)return true;

        String[] perms = new String[] {permision1, permision2};
        activity.requestPermissions(perms, requestNumber);
        return false;
    }

    /**
     * Single-permission form: returns true at once if granted, otherwise requests it under the
     * caller's code and returns false.
     */
    public boolean requestPermissionIfDenied(String permision,int requestNumber) {
        boolean hasPermission = hasPermission(permision);
        if(hasPermission)return true;

        String[] perms = new String[] {permision};
        activity.requestPermissions(perms, requestNumber);
        return false;
    }
    public void permissionResult(int requestCode, String permissions[], int[] grantResults) {
        // An interrupted request delivers empty arrays and counts as cancelled.
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case 200:
                writePermissionGrated = isPermissionGranted(grantResults);
                // Index 1 relies on the order used in requestPermission, where storage comes first
                // and location second.
                locationPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                break;
            case 220:
                cameraPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
            case 215:
                locationPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;

            case 205:
                // Results are matched by permission name rather than position, so the order of the
                // request array does not matter here.
                for(int i = 0; i< permissions.length;++i){
                    String permission = permissions[i];
                    if(permission.equals(AUDIO_RECORD)){
                        audioGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                    if(permission.equals(MODIFY_AUDIO_SETTINGS)){
                        modifyAutiodSettings = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                break;
        }
    }

    /**
     * Only the first result is inspected, so this fits single-permission requests or the first
     * entry of a group.
     */
    public boolean isPermissionGranted(int[] grantResults) {
        return grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime checks exist from API 23 on. Older versions grant permissions at install time, so
     * true is returned there.
     */
    public boolean hasPermission(String permision) {
        if(isAndroid60orLeter())
            return hasPermissionCheck(permision);
        return true;
    }
    /**
     * Activity.checkSelfPermission exists only from API 23. Callers should go through
     * hasPermission, which guards the version.
     */
    public boolean hasPermissionCheck(String permision){
        return activity.checkSelfPermission(permision) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAndroid60orLeter(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isAudioGranted(){
        return this.audioGranted;
    }

    public boolean isLocationPermissionGranted() {
        return this.locationPermission;
    }

    public boolean isCameraPermissionGranted(){
        return this.cameraPermissionGranted;
    }

    public boolean hasCameraPermission() {
       return hasPermission(PermissionUtils.CAMERA);

    }

    public boolean hasStoragePermission() {
        return hasPermission(PermissionUtils.WRITE_EXTERNAL_STORAGE);
    }
}
