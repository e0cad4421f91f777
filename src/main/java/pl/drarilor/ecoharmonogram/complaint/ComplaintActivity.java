/*
 * Runs a three-page complaint form in which each page writes into the one shared reportModel.
 * onCreate parses the settings from the data of the app function named by FUNCTIONAL_ID, builds
 * the pages and shows the first. The next button checks the topic, offers SMS or the internet
 * form, moves on to the photo page, and on the last page validates and sends. The spinner, photo
 * and location callbacks fill reportModel and update fragments through casts of pages[0], pages[1]
 * and pages[2], so the page order is fixed. send posts reportModel with the community id and
 * finishes after the success dialog.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.appfunction.FunctionDataDeserializer;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.complaint.internet.LocationService;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;

/**
 * A complaint of the function FUNCTIONAL_ID, with the settings its data holds: the topic page
 * first, then an SMS to the community's number or the internet form (photo and location, then
 * email and phone), sent to the server.
 */
public class ComplaintActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Request codes that tell camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 302;

    private ComplaintModel complaintModel;
    /**
     * The three fragments get this same instance, so the data from every page ends up in it for
     * send.
     */
    private final ComplaintToSendModel reportModel = new ComplaintToSendModel();
    /**
     * Fixed order of topic, photo and email pages; the casts elsewhere rely on indices 0, 1 and 2.
     */
    private Fragment[] pages;
    private int page;
    /**
     * Null while the spinner shows its prompt; next on page 0 then only shows a toast.
     */
    private ComplaintModel.TopicItem topic;
    /**
     * Rows of the date spinner in the same order, so a spinner position indexes it directly.
     */
    private List<ScheduleDateModel> recentDates = new ArrayList<>();
    private LocationService locationService;
    private PermissionUtils permissionUtils;
    /**
     * Set before the camera starts and read back when its result arrives.
     */
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_complaint);
        String complaintFunctionId = getIntent().getStringExtra("FUNCTIONAL_ID");
        // The complaint settings are parsed from the function's JSON data in the app function
        // store.
        complaintModel = FunctionDataDeserializer.toComplaintModel(appFunctionStore.read().getByFuncId(complaintFunctionId).getData());
        reportModel.setFunctionId(complaintFunctionId);
        locationService = new LocationService(this);
        permissionUtils = new PermissionUtils(this);

        ComplaintTopicPageFragment topicPage = new ComplaintTopicPageFragment();
        topicPage.setReportModel(reportModel);
        topicPage.setReportTypeItems(complaintModel.getComplaintTypes());
        ComplaintPhotoAndGpsFragment photoPage = new ComplaintPhotoAndGpsFragment();
        photoPage.setReportModel(reportModel);
        ComplaintEmailFragment emailPage = new ComplaintEmailFragment();
        emailPage.setReportModel(reportModel);
        emailPage.setValidators(complaintModel.getEmailReq(), complaintModel.getPhoneReq(), complaintModel.getAnyReq());
        pages = new Fragment[]{topicPage, photoPage, emailPage};
        showPage(0);
        setTitle(getIntent().getStringExtra("title"));
    }

    private void showPage(int newPage) {
        page = newPage;
        // The replace is not added to the back stack, so the back button leaves the activity and
        // only the buttons move between pages.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, pages[page]).commit();
        findViewById(R.id.previousButtonId).setVisibility(page == 0 ? View.GONE : View.VISIBLE);
        ((Button) findViewById(R.id.nextButtonId)).setText(page == pages.length - 1 ? R.string.complaint__wyslij : R.string.complaint__dalej);
    }

    public void onPreviousClick(View view) {
        // The previous button is hidden on page 0, so the page never goes below 0.
        showPage(page - 1);
    }

    public void onNextClick(View view) {
        if (page == 0) {
            if (topic == null) {
                Toast.makeText(this, R.string.complaint__wybierz_temat, Toast.LENGTH_SHORT).show();
                return;
            }
            // Page 0 does not move on by itself; the dialog decides between SMS and the internet
            // form.
            chooseComplaintType();
        } else if (page == 1) {
            showPage(2);
        } else if (((ComplaintEmailFragment) pages[2]).validateForm()) {
            send();
        }
    }

    private void chooseComplaintType() {
        final ComplaintTypeDialog dialog = ComplaintTypeDialog.create();
        dialog.addSmsChoseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens an SMS to the community number whose body is the prefix, a space and the
                // topic's SMS text; this activity stays on page 0.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + complaintModel.getSmsPhoneNumber()));
                sms.putExtra("sms_body", complaintModel.getSmsMessagePrefix() + " " + topic.getContentSms());
                startActivity(sms);
            }
        });
        dialog.addInternetChoseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPage(1);
            }
        });
        dialog.show(getFragmentManager(), "complaintType");
    }

    /**
     * The topic spinner (position 0 is its prompt) and, for a dated topic, the spinner of its
     * recent pickups.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ComplaintTopicPageFragment topicPage = (ComplaintTopicPageFragment) pages[0];
        // Both spinners share this listener and are told apart by view id.
        if (parent.getId() == R.id.scheduleDateSpinner) {
            ScheduleDateModel date = recentDates.get(position);
            reportModel.setSchedule(date.getType(), date.getDateFormatted());
            return;
        }
        // The prompt takes position 0, so topic positions shift by one; for example position 3
        // picks the third topic.
        topic = position == 0 ? null : complaintModel.getComplaintTypes().get(position - 1);
        reportModel.setType(topic == null ? "" : topic.getName());
        // A topic change resets the date, so a date picked for an earlier topic is not sent.
        reportModel.setSchedule("", "");
        // The topic's default text is filled in only while the content is empty, so text the user
        // typed is kept.
        if (topic != null && reportModel.getContent().isEmpty()) {
            topicPage.setContent(topic.getContent());
        }
        if (topic != null && topic.getTopicType() == 1) {
            // recentDates is replaced before the spinner gets it, so spinner positions match the
            // list.
            recentDates = getRecentDates(topic.getDays());
            topicPage.setScheduleDateModels(recentDates);
            topicPage.showScheduleView();
        } else {
            topicPage.hideScheduleView(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Pickups of the stored schedules shown in complaints, from the given number of days back up
     * to today, the latest first.
     */
    private List<ScheduleDateModel> getRecentDates(int days) {
        Calendar from = EcoCalendar.getTodayWithoutTimeCalendar();
        // For example, with days 7 and today the 10th, from is the 3rd, and dates from the 3rd
        // through today are kept.
        from.add(Calendar.DATE, -days);
        List<ScheduleDateModel> dates = new ArrayList<>();
        for (ScheduleDateModel date : scheduleStoreManager.readAllDates()) {
            if (date.getVisibleInComplaints() == 1 && date.isPastTimeOrToday() && !date.getCalendar().before(from)) {
                dates.add(date);
            }
        }
        // Reverse natural order of ScheduleDateModel, which Collections.sort takes from its
        // Comparable.
        Collections.sort(dates, Collections.reverseOrder());
        return dates;
    }

    public void onAddPhotoClick(View view) {
        // Without the take-photo choice the gallery opens; the camera starts only once
        // requestCameraPermission returns true.
        if (!((ComplaintPhotoAndGpsFragment) pages[1]).isTakePhotoChose()) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        } else if (permissionUtils.requestCameraPermission()) {
            File directory = new File(getExternalFilesDir(null), "EcoHarmonogram");
            directory.mkdirs();
            // The same file name is used each time, so a new photo overwrites the previous one.
            photoFile = new File(directory, "complaint.jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI comes from the app's FileProvider with this authority, and the write grant
            // lets the camera app save into it.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "pl.drarilor.ecoharmonogram.complaintFileProvider", photoFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        }
    }

    public void onRemovePhotoClick(View view) {
        reportModel.setImageBase64("");
        ((ComplaintPhotoAndGpsFragment) pages[1]).setIsPhotoAdded(null, false);
    }

    /**
     * The photo is scaled down to the settings' largest size and sent as a Base64 JPEG.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave reportModel unchanged.
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        // The camera path reads the file it asked the camera to write, and the gallery path reads
        // the returned content URI; both streams close after use.
        try (InputStream input = requestCode == REQUEST_CAMERA ? new FileInputStream(photoFile) : getContentResolver().openInputStream(data.getData())) {
            Bitmap photo = BitmapFactory.decodeStream(input);
            // The scale is capped at 1, so photos are never enlarged; for example 4000x3000 with
            // limits of 1600x1600 gives min(0.4, 0.533) = 0.4, so 1600x1200.
            float scale = Math.min(1f, Math.min((float) complaintModel.getPhotoMaxWidthOrDefault() / photo.getWidth(),
                    (float) complaintModel.getPhotoMaxHeightOrDefault() / photo.getHeight()));
            // Math.max keeps each side at least one pixel for very small scales.
            Bitmap scaled = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
                    Math.max(1, Math.round(photo.getHeight() * scale)), true);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, getPhotoQuality(), jpeg);
            // NO_WRAP gives one Base64 string with no line breaks.
            reportModel.setImageBase64(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
            ((ComplaintPhotoAndGpsFragment) pages[1]).setIsPhotoAdded(null, true);
        } catch (Exception e) {
            // Any failure, including an image that cannot be decoded, shows an error and keeps the
            // previous photo in reportModel.
            e.printStackTrace();
            showError(getString(R.string.msg__blad), getString(R.string.complaint__blad_zdjecia));
        }
    }

    private int getPhotoQuality() {
        try {
            // A missing or non-numeric quality setting makes parseInt throw, so 80 is used.
            return Integer.parseInt(complaintModel.getPhotoQuality());
        } catch (Exception e) {
            return 80;
        }
    }

    public void onAddGpsClick(View view) {
        if (permissionUtils.requestLocationPermission()) {
            requestLocation();
        }
    }

    public void onRemoveGpsClick(View view) {
        // Both coordinates are cleared together with the fragment's display.
        reportModel.setLocation("", "");
        ((ComplaintPhotoAndGpsFragment) pages[1]).setLocation(null, "", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionUtils.permissionResult(requestCode, permissions, grantResults);
        // When location access is granted for request 215, the location that the earlier click
        // asked for is fetched now.
        if (requestCode == 215 && permissionUtils.isLocationPermissionGranted()) {
            requestLocation();
        }
    }

    private void requestLocation() {
        locationService.requestLocation(new UiCallback<Void, Location>() {
            @Override
            public Void call(final Location location) {
                // The location comes back in a callback, so the model and fragment are updated on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Latitude is stored as X and longitude as Y.
                        reportModel.setLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        ((ComplaintPhotoAndGpsFragment) pages[1]).setLocation(null, reportModel.getLocationX(), reportModel.getLocationY());
                    }
                });
                return null;
            }
        });
    }

    private void send() {
        final ProgressDialog progressDialog = showProgressDialog();
        boolean started = apiClient.addCommunityComplaint(scheduleStoreManager.getCommunityId(), reportModel, new UiCallback<Void, Boolean>() {
            @Override
            public Void call(final Boolean sent) {
                // The dialog is closed on the callback's thread before the result is handled on
                // the UI thread.
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!sent) {
                            // On failure the form and its data stay, so the user can send again.
                            showError(getString(R.string.msg__blad), getString(R.string.complaint__blad_wysylania));
                        } else {
                            new AlertDialog.Builder(ComplaintActivity.this)
                                    .setMessage(R.string.complaint__wyslano)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The activity ends only after the user confirms the
                                            // success message.
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
                return null;
            }
        });
        if (!started) {
            // The request did not start, so the dialog is closed here and the connection check
            // runs.
            progressDialog.dismiss();
            checkInternetConnection();
        }
    }
}
