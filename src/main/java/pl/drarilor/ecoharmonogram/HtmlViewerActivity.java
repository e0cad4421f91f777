/*
 * Shows either a remote page or an HTML string inside a WebView and connects the page to Android
 * intents, permissions and file pickers. The HTML arrives through the static bigContent handoff
 * and the URL through an intent extra, and both are written to the saved state so a recreated
 * activity reloads the same thing. A WebViewClientCompat sends each navigation through
 * processUrlLoading and answers requests under INTERCEPTED_URL with a PermissionRequestHandler
 * instead of the network. A WebChromeClient asks for camera, microphone and location permissions
 * and parks any page request it cannot answer yet, which onRequestPermissionsResult grants later.
 * File pickers park their callback the same way until onActivityResult completes it.
 */
package pl.drarilor.ecoharmonogram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.webkit.WebViewClientCompat;

import java.io.File;

import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.complaint.PermissionUtils;
import pl.drarilor.ecoharmonogram.requesthandlers.PermissionRequestHandler;
import pl.drarilor.ecoharmonogram.requesthandlers.RequestHandler;
import pl.drarilor.ecoharmonogram.tools.Html;

public class HtmlViewerActivity extends BaseActivity {
  /**
   * Prefix of URLs that shouldInterceptRequestHandler answers locally; the prefix is stripped and
   * only the rest of the URL is passed to the request handler.
   */
  public static final String INTERCEPTED_URL = "https://mobileapp.ecoharmonogram.pl";
  /**
   * Static handoff for the HTML to show: onCreate reads it only when there is no saved state and
   * then sets it to null, so each value is consumed by one launch.
   */
  public static String bigContent;

  /**
   * Request code for the Lollipop-and-later file chooser; onActivityResult matches it to complete
   * uploadMessage.
   */
  public final static int REQUEST_SELECT_FILE = 100;

  /**
   * Page permission requests left waiting for the Android runtime permission; granted and cleared
   * in onRequestPermissionsResult, or cleared by grantWholeRequest once the request has been
   * answered.
   */
  private PermissionRequest cameraRequest;
  private PermissionRequest audioRequest;

  /**
   * Callback from onShowFileChooser that must be answered once, null meaning nothing was chosen,
   * which is why a previous one is answered with null before it is replaced.
   */
  public ValueCallback<Uri[]> uploadMessage;

  /**
   * Single-Uri callback set by the openFileChooser overloads and completed under
   * FILECHOOSER_RESULTCODE on devices below Lollipop.
   */
  private ValueCallback<Uri> mUploadMessage;
  /**
   * File Uri handed to the camera app as EXTRA_OUTPUT; reset to null on each chooser, so it is
   * non-null only when capture was offered.
   */
  private Uri mCapturedImageURI = null;
  private ValueCallback<Uri[]> mFilePathCallback;
  private final static int FILECHOOSER_RESULTCODE = 1;

  /**
   * Location prompt waiting on the runtime permission, kept together with its origin so the later
   * answer goes to the same page.
   */
  private GeolocationPermissions.Callback geolocationPermissionCallback = null;
  private String geolocationPermissionOrigin = "";
  protected PermissionUtils permissionUtils;

  /**
   * A non-empty contentUrl takes precedence when loading; otherwise content is wrapped by
   * Html.getFullHtml.
   */
  private String content = "";
  private String contentUrl = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentWithToolbar(R.layout.html_viewer_activity);
    final ProgressBar progressBar = findViewById(R.id.progressBar1);
    final WebView view = findViewById(R.id.myWebView);

    permissionUtils = new PermissionUtils(this);

    WebView.setWebContentsDebuggingEnabled(true);
    // Cookies are enabled on the shared CookieManager for pages in this view; third-party cookies
    // need the per-WebView call, which exists from Lollipop on.
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.acceptCookie();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.setAcceptThirdPartyCookies(view, true);
    }

    view.getSettings().setJavaScriptEnabled(true);
    view.getSettings().setLoadWithOverviewMode(true);
    view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    view.getSettings().setAllowFileAccess(true);
    view.getSettings().setDomStorageEnabled(true);
    // Replaces the whole user-agent string, so servers see this fixed value rather than the
    // platform default.
    view.getSettings().setUserAgentString("Android WebView");


    view.getSettings().setAllowContentAccess(true);
    view.getSettings().setLoadsImagesAutomatically(true);
    view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    disableHardwareAccelerationForHuawei(view);

    // Reset before reading; getString and getStringExtra can still return null, which the checks
    // below allow for.
    String title = "";
    this.content = "";
    this.contentUrl = "";

    Intent secondIntent = getIntent();
    functionId = secondIntent.getStringExtra("FUNCTIONAL_ID");

    // Saved state wins over the intent: after recreation bigContent has already been cleared, so
    // the HTML must come from the bundle written in onSaveInstanceState. The title is read only on
    // a fresh start.
    if (savedInstanceState != null) {
      this.content = savedInstanceState.getString("bigContent");
      this.contentUrl = savedInstanceState.getString("htmlUrl");
    } else if ( secondIntent != null ) {
      this.content = bigContent;
      bigContent = null;
      title = secondIntent.getStringExtra("activityTitle");
      this.contentUrl = secondIntent.getStringExtra("htmlUrl");
    }

    if(title != null && !title.isEmpty()) {setTitle(title);}

    if(this.contentUrl != null && !this.contentUrl.isEmpty()) {
      view.loadUrl(this.contentUrl);
    } else {
      // Used when no URL was given; content is null here if bigContent was never set, and
      // Html.getFullHtml receives that value as it is.
      view.loadDataWithBaseURL("", Html.getFullHtml(this.content), "text/html", "utf-8", null);
    }

    // Both overloads of shouldOverrideUrlLoading and shouldInterceptRequest lead to the same code,
    // so the String and WebResourceRequest callbacks behave alike.
    view.setWebViewClient(new WebViewClientCompat() {
      private final static String INTERNAL_PREFIX = "heco:";
      private final static String FUNC_ACTIVITY = "funcid:";
      private final static String MAIL_PREFIX = "mailto:";
      private final static String TEL_PREFIX = "tel:";
      // These two markers are matched with contains anywhere in the URL, not only as query
      // parameters.
      private final static String EXTERNAL_BROWSER = "externalBrowser=true";
      private final static String NEW_ACTIVITY = "newActivity=true";

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return processUrlLoading(view, Uri.parse(url));
      }

      // Any certificate error stops the load instead of proceeding.
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        handler.cancel();
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        WebResourceResponse interceptedResponse = shouldInterceptRequestHandler(url);

        if (interceptedResponse != null) {
          return interceptedResponse;
        }
        return super.shouldInterceptRequest(view, request);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        WebResourceResponse interceptedResponse = shouldInterceptRequestHandler(url);

        if (interceptedResponse != null) {
          return interceptedResponse;
        }
        return super.shouldInterceptRequest(view, url);
      }

      @Override
      public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return processUrlLoading(view, request.getUrl());
      }

      // Checked in order and the first match wins: mailto:, tel: and funcid: by prefix, then the
      // newActivity and externalBrowser markers, else the URL is loaded in this same view. It
      // returns true in every branch, so the WebView never navigates on its own and plain links
      // load only through the explicit loadUrl.
      private boolean processUrlLoading(WebView view, Uri uri) {
        final String url = uri.toString();
        if(url.startsWith(MAIL_PREFIX)) {
          Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
          startActivity(intent);
        } else if (url.startsWith(TEL_PREFIX)) {
          Intent intent = new Intent(Intent.ACTION_DIAL);
          intent.setData(uri);
          startActivity(intent);
        } else if (url.startsWith(FUNC_ACTIVITY)) {
          // replace removes every occurrence rather than just the leading prefix; for example
          // funcid:news yields news.
          final String funcName = url.replace(FUNC_ACTIVITY, "");
          functionRouter.openFunction(funcName);
        } else if (url.contains(NEW_ACTIVITY)) {
          // The marker is rewritten before opening, so for example page?newActivity=true is opened
          // as page?ah=true and no longer carries newActivity=true.
          String u = url.replace(NEW_ACTIVITY, "ah=true");
          functionRouter.openUrl(u,"");
        } else if (url.contains(EXTERNAL_BROWSER)) {
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          startActivity(intent);
        } else {
          view.loadUrl(url);
        }

        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Cookies are synced after each finished page; the progress bar is hidden here and nothing
        // sets it visible again, so later navigations show no progress.
        CookieSyncManager.getInstance().sync();
        progressBar.setVisibility(View.GONE);
      }
    });

    view.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onPermissionRequest(final PermissionRequest request) {
        // Resources are checked in order and the first whose permission is already held grants the
        // whole request, including any other resources it asked for. Otherwise the request is
        // parked in cameraRequest or audioRequest, and a request asking for both ends up in both
        // fields. Resources other than video and audio capture are skipped.
        String[] requestedResources = request.getResources();
          for (String r : requestedResources) {
            switch (r) {
              case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                if(permissionUtils.requestCameraPermission()) {
                  grantWholeRequest(request);
                  return;
                } else {
                  cameraRequest = request;
                }
                break;
              case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                if(permissionUtils.requestRecordPermission()) {
                  grantWholeRequest(request);
                  return;
                } else {
                  audioRequest = request;
                }
                break;
            }
          }
      }

      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // When the permission is already held the origin is allowed with retain set to false, so
        // the page is asked again next time; otherwise the callback waits for
        // onRequestPermissionsResult.
        if(permissionUtils.requestLocationPermission()) {
          callback.invoke(origin, true, false);
        } else {
          geolocationPermissionCallback = callback;
          geolocationPermissionOrigin = origin;
        }
      }

      // These overloads are not overrides of WebChromeClient; they ignore the accept type and
      // capture arguments and always request images.
      public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier unanswered callback is given null so it is closed before the new one replaces
        // it.
        if (uploadMessage != null) {
          uploadMessage.onReceiveValue(null);
          uploadMessage = null;
        }

        mCapturedImageURI = null;

        Intent intent;
        // With capture enabled the camera permission must already be held; returning false means
        // no chooser is opened for this attempt.
        if (fileChooserParams.isCaptureEnabled()) {
          if(!permissionUtils.requestCameraPermission()) {
              return false;
          }

          File imageStorageDir =
                  new File(getExternalFilesDir(null).getAbsolutePath(), "EcoHarmonogram");

          if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
          }

          // File name is IMG_ followed by the current time in milliseconds and .jpg, so each
          // capture gets a new name.
          File file = new File(imageStorageDir + File.separator + "IMG_"
                  + String.valueOf(System.currentTimeMillis()) + ".jpg");

          // The authority must match a FileProvider declared for the app, or getUriForFile throws
          // IllegalArgumentException.
          mCapturedImageURI = FileProvider.getUriForFile(getApplicationContext(),
                  "pl.drarilor.ecoharmonogram.complaintFileProvider", file);

          Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
          captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
          Intent i = new Intent(Intent.ACTION_GET_CONTENT);
          i.addCategory(Intent.CATEGORY_OPENABLE);
          i.setType("image/*");

          // The chooser offers the image picker and adds the camera capture as an extra initial
          // option, so the user can choose either.
          Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
          chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
          intent = chooserIntent;
        } else {
          intent = fileChooserParams.createIntent();
        }

        // The callback is stored before launching so onActivityResult can answer it; if no
        // activity handles the intent it is cleared again and false is returned.
        uploadMessage = filePathCallback;
        try {
          startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
          uploadMessage = null;
          Toast.makeText(HtmlViewerActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
          return false;
        }
        return true;
      }
    });
  }

  /**
   * On Lollipop and later only REQUEST_SELECT_FILE is handled and its callback is answered and
   * cleared. Below Lollipop FILECHOOSER_RESULTCODE is handled the same way without the camera
   * fallback, and any other request code shows a failure toast.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (requestCode == REQUEST_SELECT_FILE) {
        if (uploadMessage == null)
          return;
        Uri[] results = null;
        Uri result = null;

          if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
          }
          // When an OK result carries no data Uri, the Uri prepared for the camera output is used
          // instead; it is null if capture was not offered.
          if (result == null && resultCode == Activity.RESULT_OK) {
            if(mCapturedImageURI != null) {
              result = mCapturedImageURI;
            }
          }

          // Null tells the page nothing was chosen; the field is cleared afterwards so the next
          // onShowFileChooser starts fresh.
          if (result == null) {
            uploadMessage.onReceiveValue(null);
          } else {
            results = new Uri[]{result};
            uploadMessage.onReceiveValue(results);
          }
        uploadMessage = null;
      }
    } else {
      if (requestCode == FILECHOOSER_RESULTCODE) {
        if (mUploadMessage == null)
          return;

        Uri result = null;

        if (intent != null && resultCode == Activity.RESULT_OK) {
          result = intent.getData();
        }

        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
      } else {
        Toast.makeText(HtmlViewerActivity.this, "Failed to Upload Image", Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("htmlUrl", this.contentUrl);
    outState.putString("bigContent", this.content);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * One grant answers the whole request, so no pending camera or audio request may grant again.
   */
  private void grantWholeRequest(PermissionRequest request) {
    request.grant(request.getResources());
    cameraRequest = null;
    audioRequest = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    this.permissionUtils.permissionResult(requestCode, permissions, grantResults);
    if(this.permissionUtils.isAudioGranted() && this.audioRequest != null) {
      this.audioRequest.grant(new String[] {PermissionRequest.RESOURCE_AUDIO_CAPTURE});
      this.audioRequest = null;
    }
    if(this.permissionUtils.isCameraPermissionGranted() && this.cameraRequest != null) {
      this.cameraRequest.grant(cameraRequest.getResources());
      this.cameraRequest = null;
    }
    if(this.permissionUtils.isLocationPermissionGranted() && this.geolocationPermissionCallback != null) {
      this.geolocationPermissionCallback.invoke(geolocationPermissionOrigin, true, false);
      this.geolocationPermissionCallback = null;
      this.geolocationPermissionOrigin = null;
    }
  }

  private WebResourceResponse shouldInterceptRequestHandler(String url) {
    // Example: INTERCEPTED_URL followed by /path is passed on as /path; any other URL returns null
    // and is fetched normally. replace removes every occurrence of the prefix, not only the first.
    if(!url.startsWith(INTERCEPTED_URL)) return null;

    url = url.replace(INTERCEPTED_URL, "");

    return processInterceptedUrl(url);
  }

  private WebResourceResponse processInterceptedUrl(String url) {
    // A new handler is built for each request; it answers only URLs its canHandle accepts, and
    // null lets the WebView load the rest itself.
    RequestHandler requestHandler = new PermissionRequestHandler(this);

    if(requestHandler.canHandle(url)) {
      return requestHandler.process(url);
    }

    return null;
  }
}
