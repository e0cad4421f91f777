/*
 * Walks the complaint form from choosing a topic to sending, and checks what reaches the server or
 * the SMS app. setUp downloads the main address and opens the form with functional id 11, which
 * comes back in the sent request. The helpers drive the form's pages in order. chooseTopic picks a
 * spinner position, chooseType moves on and taps a button in the type dialog, and goToContactPage
 * goes through both to reach the page that asks for an email. Native graphics mode lets Bitmap
 * encode and decode real JPEG data, so the size of the sent photo can be checked.
 */
package pl.drarilor.ecoharmonogram.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ComplaintActivity complaint;

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
        complaint = ServerRule.launch(ComplaintActivity.class, new Intent(app, ComplaintActivity.class)
                .putExtra("FUNCTIONAL_ID", "11").putExtra("title", "Zgłoszenia"));
    }

    /**
     * Each helper idles the main looper after acting, because the form's reactions to selections
     * and clicks are posted to it.
     */
    private void chooseTopic(int position) {
        ((Spinner) complaint.findViewById(R.id.reportTopicsSpiner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseType(int button) {
        // Moving on opens the dialog tagged complaintType, and its button with the given id is
        // then clicked.
        complaint.onNextClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) complaint.getFragmentManager().findFragmentByTag("complaintType")).getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goToContactPage() {
        // Topic 1 together with the internet type leads to the contact page.
        chooseTopic(1);
        chooseType(R.id.internetButtonId);
        complaint.onNextClick(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void internetComplaintReachesTheServerWithTopicDatePhotoLocationAndEmail() throws Exception {
        chooseTopic(1);
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.scheduleDateViewId).getVisibility());
        ((EditText) complaint.findViewById(R.id.complaintContentId)).setText("Worki stoją od wtorku.");
        chooseType(R.id.internetButtonId);

        // Permissions are granted before the photo and location actions, so the app goes ahead
        // without requesting them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        complaint.onAddPhotoClick(null);
        Intent camera = shadowOf(complaint).getNextStartedActivityForResult().intent;
        // The camera result carries no data. The test writes a 1200 by 900 JPEG to this file, and
        // the app is expected to read the photo from there.
        File photo = new File(complaint.getExternalFilesDir(null), "EcoHarmonogram/complaint.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the recorded camera intent back as a successful result.
        shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, null);

        LocationManager locationManager = (LocationManager) complaint.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the request, and a single fix is simulated
        // afterwards. The shown latitude comes from that fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        complaint.onAddGpsClick(null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.23);
        fix.setLongitude(21.01);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("52.23", ((TextView) complaint.findViewById(R.id.reportLatitudeValueText)).getText().toString());

        complaint.onNextClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) complaint.findViewById(R.id.complaintEmailTextField)).setText("jan@debina.example");
        complaint.onNextClick(null);
        // Sending finishes off the main thread, so the test waits until the server has recorded
        // the request.
        ServerRule.waitFor(() -> !rule.server.received("addCommunityComplaint").isEmpty());

        Map<String, String> sent = rule.server.received("addCommunityComplaint").get(0);
        // The topic at position 1 is sent as a server-side type name. Latitude and longitude are
        // sent as coorX and coorY.
        assertEquals("nieodebrane", sent.get("type"));
        assertEquals("Worki stoją od wtorku.", sent.get("message"));
        assertEquals("52.23", sent.get("coorX"));
        assertEquals("21.01", sent.get("coorY"));
        assertEquals("jan@debina.example", sent.get("email"));
        assertEquals("11", sent.get("funcId"));
        assertEquals("10", sent.get("communityId"));
        // The date is sent as two digits, two digits and four digits, separated by hyphens.
        assertTrue(sent.get("date").matches("\\d\\d-\\d\\d-\\d{4}"));
        // The photo arrives as a Base64 JPEG scaled from 1200 by 900 down to 640 by 480, which
        // keeps the 4:3 ratio.
        byte[] jpeg = Base64.decode(sent.get("image"), Base64.DEFAULT);
        Bitmap received = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(640, received.getWidth());
        assertEquals(480, received.getHeight());
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && complaint.getString(R.string.complaint__wyslano)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void missingRequiredEmailIsRefusedByTheForm() {
        goToContactPage();

        // No email has been typed, so this click shows the validation text and sends nothing.
        complaint.onNextClick(null);

        assertEquals(View.VISIBLE, complaint.findViewById(R.id.validationTextId).getVisibility());
        assertTrue(rule.server.received("addCommunityComplaint").isEmpty());
    }

    @Test
    public void sendingWhenTheServerCannotBeReachedTellsTheUserItFailed() {
        goToContactPage();
        ((EditText) complaint.findViewById(R.id.complaintEmailTextField)).setText("jan@debina.example");
        // Stopping the server before sending makes the request fail, and that ends in the app's
        // sending-error dialog.
        rule.server.stop();

        complaint.onNextClick(null);

        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && complaint.getString(R.string.complaint__blad_wysylania)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void smsChoiceStartsTheSmsToTheCommunitysNumberWithPrefixAndTopicText() {
        // Topic 2 with the SMS type starts an SMSTO intent instead of making a request. Its body
        // is a prefix, a space and the topic text.
        chooseTopic(2);
        chooseType(R.id.smsButtonId);

        Intent sms = shadowOf(complaint).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:500100200", sms.getData().toString());
        assertEquals("EKO INNE", sms.getStringExtra("sms_body"));
    }
}
