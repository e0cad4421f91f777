/*
 * Declares a dialog-backed preference with no behaviour of its own; every constructor chains down
 * to the four-argument one, with dialogPreferenceStyle as the default attribute.
 */
package pl.drarilor.ecoharmonogram.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import pl.drarilor.ecoharmonogram.R;

public class DatePreferenceDialog extends DialogPreference {
    public DatePreferenceDialog(Context context) {
        this(context, null);
    }

    public DatePreferenceDialog(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public DatePreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style attribute id is passed again as the default style resource.
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public DatePreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
