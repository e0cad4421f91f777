package pl.drarilor.ecoharmonogram.requesthandlers;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Answers a request of a page to the app's intercepted address (the path after it).
 */
public abstract class RequestHandler {

    public abstract boolean canHandle(String url);

    public abstract WebResourceResponse process(String url);

    /**
     * The body is encoded as UTF-8 bytes so it matches the "utf-8" encoding declared beside it.
     */
    protected WebResourceResponse createResponse(String json) {
        return new WebResourceResponse("application/json", "utf-8",
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
