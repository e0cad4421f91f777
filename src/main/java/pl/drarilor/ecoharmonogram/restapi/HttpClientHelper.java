/*
 * Wraps HttpURLConnection for the API clients. A connectivity check lets callers skip work when
 * offline. GET and POST both go through one private path that sets timeouts and headers,
 * form-encodes POST parameters into the body, unwraps gzip replies and returns the whole body as
 * one string. The optional custom app name given at construction is added to every POST's
 * parameters. Calls block, so the clients run them on worker threads.
 */
package pl.drarilor.ecoharmonogram.restapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class HttpClientHelper {

    private Context context;
    /**
     * When non-null and non-empty, it is sent as an extra customApp parameter on each POST; GET
     * requests never carry it.
     */
    private String customAppName;

    public HttpClientHelper(Context context, String customAppName) {
        this.context = context;
        this.customAppName = customAppName;
    }


    public boolean checkConnectionAvailable() {
        return checkConnectionAvailable(context);
    }


    /**
     * Looks only at the active network. Returns false when there is none, and true only when that
     * network reports itself connected.
     */
    public static boolean checkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Adds the customApp pair to the caller's own list before encoding. The list must therefore be
     * mutable, and it still holds that pair afterwards; reusing the same list for a second call
     * would send the pair twice.
     */
    public String postData(String url, List<Pair<String, String>> params) throws IOException {

        if (customAppName != null && !customAppName.isEmpty()) {
            params.add(new Pair<String, String>("customApp", customAppName));
        }
        return requestData("POST", url, params);
    }


    /**
     * Sends no body, so any parameters must already be in the url, for example built with
     * getQueryString.
     */
    public String getData(String url) throws IOException {
        return requestData("GET", url, null);
    }

    /**
     * Blocks for up to 15 s while connecting and up to 30 s per read. For POST, the form body is
     * written and its stream closed before connect; then the status is read and the reply decoded.
     * Both streams are closed in finally, and close errors are ignored so they do not replace the
     * request's own exception.
     */
    private String requestData(String method, String url, List<Pair<String, String>> params) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {

            URL urlObj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestMethod(method);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            // Because this header is set here explicitly, decompression is done below by checking
            // the Content-Encoding reply header.
            conn.addRequestProperty("Accept-Encoding", "gzip");

            if (method == "POST") {
                conn.setDoInput(true);
                conn.setDoOutput(true);

                os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // getQuery turns, for example, [(a,"x y"),(b,"1")] into a=x+y&b=1, which is
                // written as UTF-8.
                writer.write(getQuery(params));
                writer.flush();
                writer.close();

                os.close();
            }

            conn.connect();
            // HttpURLConnection's getInputStream throws an IOException for error statuses (400 and
            // above), so such replies reach the caller as exceptions rather than as a body.
            int response = conn.getResponseCode();
            is = conn.getInputStream();

            String contentEncoding = conn.getHeaderField("Content-Encoding");
            // Only an encoding of exactly gzip, in any letter case, is unwrapped; any other body
            // is read as is.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }

            String contentAsString = readIt(is);
            return contentAsString;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decodes with the platform default charset and joins the lines with their line breaks
     * removed, so "a\nb" becomes "ab". Also closes the given stream.
     */
    public String readIt(InputStream stream) throws IOException,
            UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = "";
        String result = "";
        while ((line = reader.readLine()) != null) {
            result += line;
        }

        stream.close();
        return result;
    }


    /**
     * Builds form-encoded text with the pairs in list order and '&' only between them; keys and
     * values are URL-encoded as UTF-8. An empty list yields an empty string.
     */
    private String getQuery(List<Pair<String, String>> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Pair<String, String> pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.first, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.second, "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Uses the same encoding as getQuery, but any failure yields an empty string instead of an
     * exception.
     */
    public String getQueryString(List<Pair<String, String>> params) {
        String queryParam = "";
        try {
            queryParam = getQuery(params);
        } catch (Exception e) {

        }
        return queryParam;
    }

    /**
     * True only on API level 24 exactly, not on later releases.
     */
    public boolean isNugatversion() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }
}
