/*
 * Answers intercepted web requests under the "/permission" path with small JSON bodies. A URL
 * starting with "/permission/check" reports whether camera and storage permissions are granted, as
 * "1" or "0". One starting with "/permission/request" asks for the camera permission and replies
 * at once. Any other URL under the prefix gets null from process.
 */
package pl.drarilor.ecoharmonogram.requesthandlers;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;

import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;

public class PermissionRequestHandler extends RequestHandler {

    private final String urlToHandle = "/permission";
    private final String checkPermissionUrl = urlToHandle + "/check";
    private final String requestPermissionUrl = urlToHandle + "/request";

    private Activity context;
    private PermissionUtils permissionUtil;

    public PermissionRequestHandler(Activity context) {
        this.context = context;
        this.permissionUtil = new PermissionUtils(this.context);
    }

    @Override
    public boolean canHandle(String url) {
        return url.startsWith(urlToHandle);
    }

    @Override
    public WebResourceResponse process(String url) {
        if (url.startsWith(checkPermissionUrl)) {
            // The two sub-paths differ after the shared prefix, so the order of these tests does
            // not change which branch runs.
            return createResponse(checkPermissionResult());
        }

        if (url.startsWith(requestPermissionUrl)) {
            return createResponse(requestPermissionResult());
        }

        return null;
    }

    private String checkPermissionResult() {
        JsonBuilder builder = new JsonBuilder();
        Map<String, String> result = new HashMap<>();
        result.put("camera", this.permissionUtil.hasCameraPermission() ? "1" : "0");
        result.put("storage", this.permissionUtil.hasStoragePermission() ? "1" : "0");
        return builder.addObj(result).toString();
    }

    private String requestPermissionResult() {
        // The reply does not wait for the user's answer; "requested" only means the request was
        // started, and a later check call shows the outcome.
        this.permissionUtil.requestCameraPermission();
        JsonBuilder builder = new JsonBuilder();
        Map<String, String> result = new HashMap<>();
        result.put("requested", "1");

        return builder.addObj(result).toString();
    }
}
