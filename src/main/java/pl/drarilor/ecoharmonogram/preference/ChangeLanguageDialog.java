/*
 * Shows a dialog of language radio buttons and reports an accepted change to a registered
 * listener. On creation, the button for the current configuration language is preselected. A
 * checked-change listener keeps currentSelectedLanguage in step with the chosen button. Pressing
 * OK compares that code with the current configuration language and calls the listener with the
 * code and its Locale only when they differ. Language codes, button ids and locales are mapped by
 * three parallel lookups, and each falls back to Polish.
 */
package pl.drarilor.ecoharmonogram.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.zeugmasolutions.localehelper.Locales;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;

public class ChangeLanguageDialog extends DialogFragment {

    private List<SchedulePeriodModel> schedulePeriods = null;
    /**
     * Two-letter code of the checked button, filled by the checked-change listener as soon as
     * onCreateDialog checks the initial button.
     */
    private String currentSelectedLanguage = "";

    private OnChangeLanguageListener onChangeLanguageListener;

    /**
     * Attaches an empty arguments bundle; no values are passed in.
     */
    public static ChangeLanguageDialog create() {
        ChangeLanguageDialog f = new ChangeLanguageDialog();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.change_language_dialog, null);

        RadioGroup radioGroup = (RadioGroup) dialogLayout.findViewById(R.id.language_radio_group_view_id);
        // The listener must be registered before the initial check below so that the check also
        // fills currentSelectedLanguage. Otherwise pressing OK without touching the buttons would
        // compare an empty code, which matches no language, and fire the listener.
        addChangeLister(radioGroup);

        String languageCode = getResources().getConfiguration().locale.getLanguage();
        // A language without its own button, for example "de", preselects Polish, so pressing OK
        // straight away reports a change from "de" to "pl".
        radioGroup.check(getLanguageRadioButtonId(languageCode));

        builder.setView(dialogLayout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        String lastLanguage = getResources().getConfiguration().locale.getLanguage();

                        // Example: with the configuration in "en", picking the Russian button
                        // gives "ru", which differs, so the listener gets "ru" and the Russian
                        // locale. Picking English again fires nothing, and with no listener
                        // registered OK only closes the dialog.
                        if (!currentSelectedLanguage.equalsIgnoreCase(lastLanguage.toLowerCase()) && onChangeLanguageListener != null) {
                            onChangeLanguageListener.onChange(currentSelectedLanguage, getLocale(currentSelectedLanguage));
                        }
                    }
                })
                .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        return builder.create();
    }

    private void addChangeLister(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppCompatRadioButton rb = (AppCompatRadioButton) group.findViewById(checkedId);
                if (rb.isChecked()) {
                    // Only a button that is actually checked updates the stored code.
                    currentSelectedLanguage = getLanguageByButtonId(checkedId);
                }
            }
        });
    }

    /**
     * The listener is held in a plain field, so it must be set before showing and is not restored
     * if the fragment is recreated.
     */
    public void addAcceptListener(OnChangeLanguageListener onChangeLanguageListener) {
        this.onChangeLanguageListener = onChangeLanguageListener;
    }

    public interface OnChangeLanguageListener {
        void onChange(String language, Locale locale);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("schedulePeriods", (Serializable) schedulePeriods);
    }

    /**
     * Any code other than "en", "ru" or "uk", "pl" included, maps to the Polish locale.
     */
    private Locale getLocale(String localeCode) {
        if ("en".equals(localeCode)) {
            return Locales.INSTANCE.getEnglish();
        }

        if ("ru".equals(localeCode)) {
            return Locales.INSTANCE.getRussian();
        }

        if ("uk".equals(localeCode)) {
            return Locales.INSTANCE.getUkrainian();
        }
        return Locales.INSTANCE.getPolish();
    }

    private int getLanguageRadioButtonId(String languageCode) {
        if ("en".equals(languageCode)) {
            return R.id.language_en_id;
        }

        if ("ru".equals(languageCode)) {
            return R.id.language_ru_id;
        }

        if ("uk".equals(languageCode)) {
            return R.id.language_uk_id;
        }

        return R.id.language_pl_id;
    }

    /**
     * Any id other than the English, Russian and Ukrainian buttons, the Polish one included,
     * yields "pl".
     */
    private String getLanguageByButtonId(int id) {
        switch (id) {
            case R.id.language_en_id:
                return "en";
            case R.id.language_ru_id:
                return "ru";
            case R.id.language_uk_id:
                return "uk";
        }

        return "pl";
    }
}
