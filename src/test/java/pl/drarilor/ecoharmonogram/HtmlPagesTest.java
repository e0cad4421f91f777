/*
 * Checks HtmlViewerActivity under Robolectric with the rule's server running: how it shows inline
 * HTML or a URL, where its WebViewClient sends special links, what its intercepted permission
 * paths answer, and how its WebChromeClient grants camera with microphone. setUp launches one page
 * from fixed content before each test.
 */
package pl.drarilor.ecoharmonogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HtmlPagesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private HtmlViewerActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
        // bigContent is static, so it is set before launch and stays set for the later launch in
        // the first test.
        HtmlViewerActivity.bigContent = "<p>Opłata: 35 zł</p><a href='funcid:2'>Kalendarz</a>";
        page = ServerRule.launch(HtmlViewerActivity.class, new Intent(app, HtmlViewerActivity.class).putExtra("activityTitle", "Opłaty"));
        webView = page.findViewById(R.id.myWebView);
    }

    @Test
    public void contentIsShownAsAPageAndAUrlIsLoaded() {
        // The content is wrapped into a whole page, so only the tail from <body> to </html> is
        // compared.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.endsWith("<body><p>Opłata: 35 zł</p><a href='funcid:2'>Kalendarz</a></body></html>"));
        assertEquals("Opłaty", ((android.widget.TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        // Even with bigContent still set, an htmlUrl extra makes the viewer load that address
        // instead.
        HtmlViewerActivity url = ServerRule.launch(HtmlViewerActivity.class, new Intent(app, HtmlViewerActivity.class)
                .putExtra("htmlUrl", rule.server.url() + "/pages/regulation"));
        assertEquals(rule.server.url() + "/pages/regulation", shadowOf((WebView) url.findViewById(R.id.myWebView)).getLastLoadedUrl());
    }

    @Test
    public void functionMailPhoneAndNewPageLinksDoWhatTheySay() {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Each call hands a link to the client directly; the started intent is then taken from the
        // app's queue in the same order.
        client.shouldOverrideUrlLoading(webView, "funcid:2");
        assertEquals(ScheduleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(webView, "mailto:urzad@debina.example");
        Intent mail = shadowOf(app).getNextStartedActivity();
        // mailto opens a SENDTO intent with the same URI, and tel a dial intent.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:urzad@debina.example"), mail.getData());
        client.shouldOverrideUrlLoading(webView, "tel:220000000");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        client.shouldOverrideUrlLoading(webView, "https://www.debina.example/odpady?newActivity=true");
        // newActivity=true opens a new viewer, and its htmlUrl carries the rest of the address
        // with that parameter turned into ah=true.
        assertEquals("https://www.debina.example/odpady?ah=true", shadowOf(app).getNextStartedActivity().getStringExtra("htmlUrl"));
    }

    @Test
    public void permissionRequestsOfThePageAreAnswered() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The check path answers JSON with camera "0" before the grant and "1" after.
        assertTrue(answer(client, "/permission/check").contains("\"camera\":\"0\""));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(answer(client, "/permission/check").contains("\"camera\":\"1\""));
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With camera denied, the request path answers requested "1" and the activity asks for the
        // camera permission.
        assertEquals("{\"requested\":\"1\"}", answer(client, "/permission/request"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void cameraAndMicrophoneAskedTogetherWhileBothAreAllowedAreGrantedOnce() {
        // All three permissions are held before the page asks, so the request can be granted at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int[] grants = {0};
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://www.debina.example");
            }

            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }

            public void grant(String[] resources) {
                grants[0]++;
            }

            public void deny() {
            }
        };

        shadowOf(webView).getWebChromeClient().onPermissionRequest(request);

        // One grant call covers both resources; a call per resource would count 2.
        assertEquals(1, grants[0]);
    }

    private String answer(WebViewClient client, String path) throws Exception {
        // Calls shouldInterceptRequest with the intercepted base plus path, as a page fetch would
        // arrive, and closes the stream after reading.
        try (InputStream data = client.shouldInterceptRequest(webView, HtmlViewerActivity.INTERCEPTED_URL + path).getData()) {
            return new String(data.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
