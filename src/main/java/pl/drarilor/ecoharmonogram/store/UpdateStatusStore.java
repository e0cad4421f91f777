/*
 * Keeps the update status object in a file that is read again on every call, plus two plain values
 * in the default shared preferences: the functional version string and a force-update marker.
 * Saving merges the new status fields into the stored object, keeps the old schedule stamp when
 * the new one is empty, and records the time of the save. The forced-update check compares the
 * stored marker with a fixed constant, so it stays true until cancelForcedUpdateDataNeeded writes
 * that constant.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Date;

import pl.drarilor.ecoharmonogram.model.UpdateStatusModel;

public class UpdateStatusStore extends StoreService<UpdateStatusModel>
{
    private static String HECO_CURRENT_FUNCTIONAL_VERSION = "HECO_CURRENT_FUNCTIONAL_VERSION";
	private static String HECO_FORCE_UPDATE_DATA_KEY = "HECO_FORCE_UPDATE_DATA";
	/**
	 * If this marker changes, isForcedUpdateDataNeeded reports true again until
	 * cancelForcedUpdateDataNeeded stores the new value.
	 */
	private static String HECO_FORCE_UPDATE_DATA_VALUE = "20181130";
	
	public UpdateStatusStore(Context context_)
	{
		super(context_, "UpdateStatusStore", true);
	}


    public void saveApplicationFunctionalVersion(String data)
    {
        try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(HECO_CURRENT_FUNCTIONAL_VERSION, data);
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }

	public String getApplicationFunctionalVersion()
	{
		String result = "";
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// Returns the empty string both when no version was saved and when reading fails.
			result = sharedPref.getString(HECO_CURRENT_FUNCTIONAL_VERSION, "");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = "";
		}

		return result;
	}

	public void saveUpdateData(UpdateStatusModel data)
	{
		if (data == null)
			return;

		UpdateStatusModel current = readData();

		// Only status, update days, warning days and response time are overwritten. Any other
		// fields of the stored object stay as they were.
		if (current != null)
		{
			current.setStatus(data.getStatus());
			current.setUpdateDays(data.getUpdateDays());
			current.setUpdateWarningDays(data.getUpdateWarningDays());
			current.setResponseTime(data.getResponseTime());
			// A null or empty stamp leaves the stored stamp in place, so a status without a stamp
			// keeps the previous one.
			if (data.getScheduleStamp() != null && !data.getScheduleStamp().isEmpty())
				current.setScheduleStamp(data.getScheduleStamp());
			data = current;
		}

		// Set on the merged object just before writing, so the stored date is always the time of
		// this save and never a value carried in data.
		data.setDateOfLastUpdate(new Date());

		saveData(data);
	}

	public boolean isForcedUpdateDataNeeded()
	{
		boolean result = false;

		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// The default never equals the marker, so with no key stored, such as on first run, a
			// forced update is reported.
			String currentForceUpdate = sharedPref.getString(HECO_FORCE_UPDATE_DATA_KEY, "a2");
			result = !HECO_FORCE_UPDATE_DATA_VALUE.equals(currentForceUpdate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An error reads as no forced update being needed.
			result = false;
		}

		return result;
	}

	public void cancelForcedUpdateDataNeeded()
	{
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(HECO_FORCE_UPDATE_DATA_KEY, HECO_FORCE_UPDATE_DATA_VALUE);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public UpdateStatusModel getUpdateData()
	{
		return readData();
	}
	

}
