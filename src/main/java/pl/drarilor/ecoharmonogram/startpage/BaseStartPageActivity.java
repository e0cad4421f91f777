/*
 * Base for start-screen activities. On creation it may force the Polish locale, then adds a layout
 * listener that detects the soft keyboard and reports each open or close change once to the
 * subclass hooks. It also provides the language menu action, which applies the chosen locale and
 * flags the schedule store for an update. The terms flow shows a dialog that cannot be cancelled;
 * from it the user can fetch the terms page URL and open it in HtmlViewerActivity, or store
 * acceptance in the internal option store.
 */
package pl.drarilor.ecoharmonogram.startpage;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zeugmasolutions.localehelper.Locales;

import java.util.Locale;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.dashboard.AcceptRegulationDialog;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.preference.ChangeLanguageDialog;
import pl.drarilor.ecoharmonogram.restapi.response.HtmlContentResponse;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.tools.FlavorConfig;

public abstract class BaseStartPageActivity extends BaseActivity {


    public static final String FORCE_DOWNLOAD_SCHEDULE_EXTRA = "FORCE_DOWNLOAD_SCHEDULE";
    /**
     * Last keyboard state seen by the layout listener. It starts false, so openedKeyboard and
     * hiddenKeyboard run only when the state changes, not on every layout pass.
     */
    protected boolean isOpened = false;
    protected ProgressDialog gpsProgressDialog = null;
    protected AddressModel model = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the language feature off, any locale other than Polish is replaced by Polish. With
        // the feature on, the locale is left to the user's choice.
        if (!FlavorConfig.areLanguagesActive() && !isPolish()) {
            this.updateLocale(Locales.INSTANCE.getPolish());
        }
        // Registered on every creation, against the content view of the new window.
        setListenerToRootView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the language item is handled here; other items go to the superclass.
        if (item.getItemId() == R.id.action_language) {
            gotoChangeLanguage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void gotoSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the language dialog and applies the chosen locale.
     */
    protected void gotoChangeLanguage() {
        final ChangeLanguageDialog dialog = ChangeLanguageDialog.create();
        dialog.addAcceptListener(new ChangeLanguageDialog.OnChangeLanguageListener() {
            @Override
            public void onChange(String language, Locale locale) {
                updateLocale(locale);
                ScheduleStoreManager storemanager = ScheduleStoreManager.getInstance(BaseStartPageActivity.this);
                storemanager.setUpdateNeeded(true);
            }
        });
        dialog.show(getFragmentManager(), "");
    }


    protected void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // On Lollipop and later, 48dp is added to the base 100dp, so the keyboard threshold is
        // 148dp there and 100dp on older versions.
        final float estimatedKeyDP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? 48
                : 0;
        final int EstimatedKeyboardDP = (int) (100 + estimatedKeyDP);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The threshold is converted to pixels on each pass; 148dp at density 2.0 gives
                // 296px.
                int heightDiff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Height not covered by the visible frame. Example: root height 1920px with frame
                // top 72 and bottom 1272 gives 1920 - 1200 = 720px, which is at least 296px, so
                // the keyboard counts as open. A gap of only 72px stays below the threshold.
                int heightDiff2 = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff2 >= heightDiff) {
                    if (!isOpened) {
                        openedKeyboard();
                    }
                    isOpened = true;
                } else if (isOpened) {
                    hiddenKeyboard();
                    isOpened = false;
                }
            }
        });
    }



    /**
     * Called by the layout listener on the main thread when the gap first reaches the threshold;
     * it is not called again while the keyboard stays open.
     */
    abstract protected void openedKeyboard();

    abstract protected void hiddenKeyboard();

    /**
     * The dialog cannot be dismissed by back or an outside touch. Its show-terms link loads the
     * terms for communityId, and its positive button marks the terms as accepted in the internal
     * option store.
     */
    protected void askForRegulationToAccept(final String communityId) {
        StoreManager manager = StoreManager.Instance();

        manager.getInternalOptionStore(this);
        AcceptRegulationDialog dialog = AcceptRegulationDialog.create();
        dialog.setCancelable(false);
        dialog.addShowRegulationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegulationContent(communityId);
            }
        });
        dialog.addPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoreManager manager = StoreManager.Instance();
                manager.getInternalOptionStore(BaseStartPageActivity.this).setRegulationAccepted();
            }
        });
        dialog.show(getSupportFragmentManager(), "missiles");


    }

    /**
     * The argument, a community id when this is called from the terms dialog, is passed unchanged
     * to getRegulationContent. A false return is handled at once: the spinner closes and a
     * connection error appears. Otherwise the callback shows a loading error for an error
     * response, or opens the returned URL.
     */
    private void requestRegulationContent(String cityName) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.message__prosze_czekac),
                getString(R.string.message__pobieram_dane), true);
        boolean result = apiClient.getRegulationContent(cityName, new UiCallback<Void, HtmlContentResponse>() {
            public Void call(final HtmlContentResponse response) {
                // Posted to the main thread, so the error dialog and the activity start run there
                // whatever thread delivers the response.
                BaseStartPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isError()) {
                            BaseStartPageActivity.this.showError(BaseStartPageActivity.this.getString(R.string.msg__blad),
                                    BaseStartPageActivity.this.getString(R.string.error__loading_data), false);
                        } else {
                            showRegulation(response.getUrl());
                        }
                    }
                });
                progressDialog.dismiss();
                return null;
            }
        });
        if (result == false) {
            progressDialog.dismiss();
            BaseStartPageActivity.this.showError(BaseStartPageActivity.this.getString(R.string.error__connection_problem_header),
                    BaseStartPageActivity.this.getString(R.string.error__connection_problem_message), false);

        }
    }


    private void showRegulation(String url) {
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        // HtmlViewerActivity gets the page address under the key htmlUrl.
        intent.putExtra("htmlUrl", url);
        startActivity(intent);
    }


}
