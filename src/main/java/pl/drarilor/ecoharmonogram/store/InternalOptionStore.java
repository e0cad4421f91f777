/*
 * Persists internal option settings in the file-backed store and keeps the regulation-accepted
 * flag separately in the app's default shared preferences. read never returns null. Both flag
 * methods log errors instead of throwing, so callers always get a value.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import pl.drarilor.ecoharmonogram.model.InternalOptionModel;

public class InternalOptionStore extends StoreService<InternalOptionModel>
{
	private static String HECO_REGULATION_ACCEPTED = "HECO_REGULATION_ACCEPTED";
	
	public InternalOptionStore(Context context_)
	{
		// true makes every read load the file again instead of reusing the cached object.
		super(context_, "InternalOptionStore", true);
	}
	
	public void save(InternalOptionModel data)
	{
		saveData(data);
	}
	
	public InternalOptionModel read()
	{
		InternalOptionModel result = readData();
		
		// A missing or unreadable file yields a fresh default model. It is not written to disk
		// until save is called.
		if (result == null)
			result = new InternalOptionModel();

		return result;
	}

	public void setRegulationAccepted()
	{
        try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(HECO_REGULATION_ACCEPTED, true);
            // commit writes synchronously, so the flag is stored before the method returns.
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }
	
	public boolean getIsRegulationAccepted()
	{
		boolean result = false;
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// The default is false, so the flag reads as not accepted until setRegulationAccepted
			// has run. A read error also gives false.
			result = sharedPref.getBoolean(HECO_REGULATION_ACCEPTED, false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}

}
