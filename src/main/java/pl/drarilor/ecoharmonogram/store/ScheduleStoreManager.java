/*
 * Combines one main schedule store and the additional schedule stores supplied by StoreManager
 * into a single view of all schedule periods and dates. It also keeps the community, town and
 * update flags in the default shared preferences. An additional store counts as used when its
 * first period carries an address, and that decides the used and empty lists and which store is
 * handed out for a new schedule. The single instance keeps the context from the first getInstance
 * call. Preference getters catch errors and return fixed fallbacks, while setters log failures and
 * drop them.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;

public class ScheduleStoreManager
{
	/**
	 * Created lazily on the first getInstance call. Later calls ignore their context argument.
	 */
	private static ScheduleStoreManager		instance	= null;
	private Context							context;
	private ScheduleStoreService            mainStore;
	/**
	 * The additional stores from StoreManager, in its fixed order. The list is not changed after
	 * construction.
	 */
	private List<ScheduleStoreService>      additionalStores;
	private static String HECO_COMMUNITY_NAME_KEY = "HECO_COMMUNITY_NAME_KEY";
	private static String HECO_COMMUNITY_ID_KEY = "HECO_COMMUNITY_ID_KEY";
	private static String HECO_TOWN_ID_KEY = "HECO_TOWN_ID_KEY";
	private static String HECO_UPDATE_NEEDED_KEY = "HECO_UPDATE_NEEDED_KEY";
	private static String HECO_STREET_NUMBER_REQUIRED_KEY = "HECO_STREET_NUMBER_REQUIRED_KEY";

	public static ScheduleStoreManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ScheduleStoreManager(context);
		}
		return instance;
	}

	public ScheduleStoreService getMainStore()
	{
		return mainStore;
	}

	public List<ScheduleStoreService> getAdditionalUsedStores()
	{
		List<ScheduleStoreService> result = new ArrayList<>();

		for (int i = 0; i < additionalStores.size(); i++)
		{
			ScheduleStoreService scheduleStoreService1 = additionalStores.get(i);
			if (scheduleStoreService1.isUsed())
			{
				result.add(scheduleStoreService1);
			}
		}

		return result;
	}

	public ScheduleStoreService getEmptyScheduleStore()
	{
		List<ScheduleStoreService> emptyStores = getAdditionalEmptyStores();
		// When every additional store is used, the first one (scheduleData2) is returned. A
		// schedule saved there would overwrite that file, for example when all four stores hold
		// addresses.
		if (emptyStores.size() == 0)
			return additionalStores.get(0);
		return emptyStores.get(0);
	}

	public List<ScheduleStoreService> getAdditionalEmptyStores()
	{
		List<ScheduleStoreService> result = new ArrayList<>();
		for (int i = 0; i < additionalStores.size(); i++)
		{
			ScheduleStoreService scheduleStoreService1 = additionalStores.get(i);
			if (!scheduleStoreService1.isUsed())
			{
				result.add(scheduleStoreService1);
			}
		}
		return result;
	}

	public boolean isValid()
	{
		// Only the main store's file is checked, so the additional stores never affect validity.
		return mainStore.fileExist();
	}

	private ScheduleStoreManager(Context context)
	{
		this.context = context;
		// These are the same objects that StoreManager caches, so they share one in-memory cache
		// per file with every other user of StoreManager.
		mainStore = StoreManager.Instance().getScheduleStoreService(context);
		additionalStores = StoreManager.Instance().getAdditionalScheduleStoreServices(context);
	}

    public void setCommunityName(String data)
    {
        try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(HECO_COMMUNITY_NAME_KEY, data);
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }

	public String getCommunityName()
	{
		String result = "";
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// The default is null, so a missing key returns null. The empty string comes back only
			// when reading throws.
			result = sharedPref.getString(HECO_COMMUNITY_NAME_KEY, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = "";
		}

		return result;
	}

    public void setUpdateNeeded(boolean data)
    {
        try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(HECO_UPDATE_NEEDED_KEY, data);
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }

	public boolean getUpdateNeeded()
	{
		boolean result = false;
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			result =  sharedPref.getBoolean(HECO_UPDATE_NEEDED_KEY, false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}

		return result;
	}

    public void setStreetNumberRequired(Boolean isRequired)
    {
        try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            // putBoolean takes a primitive, so a null argument throws while unboxing. That
            // exception is caught and logged, and the stored value stays unchanged.
            editor.putBoolean(HECO_STREET_NUMBER_REQUIRED_KEY, isRequired);
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }

    public boolean isStreetNumberRequired()
    {
        try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// The default is true, so a street number counts as required until it is set
			// otherwise. An error also returns true.
			return sharedPref.getBoolean(HECO_STREET_NUMBER_REQUIRED_KEY, true);
        }catch (Exception e)
		{
            e.printStackTrace();
        }

        return true;
    }
	public void setCommunityId(String data)
	{
		try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(HECO_COMMUNITY_ID_KEY, data);
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }

	/**
	 * Returns null both when the id was never set and when reading fails.
	 */
	public String getCommunityId()
	{
		String result = null;
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			result = sharedPref.getString(HECO_COMMUNITY_ID_KEY, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	public void setTownId(String data)
	{
		try
		{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(HECO_TOWN_ID_KEY, data);
            editor.commit();
        }
		catch(Exception ex)
		{
            ex.printStackTrace();
        }
    }

	/**
	 * Returns null both when the town id was never set and when reading fails.
	 */
	public String getTownId()
	{
		String result = null;
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			result =  sharedPref.getString(HECO_TOWN_ID_KEY, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	public List<SchedulePeriodModel> readAllPeriods()
	{
		// A null main list means there is no main schedule. In that case null is returned and the
		// additional stores are not read, even if they hold data.
		List<SchedulePeriodModel> result = mainStore.readPeriods();

		if (result == null)
			return null;

		// The copy is needed because the main store caches its list. Adding the additional periods
		// to that cached list directly would change what later reads of the main store return.
		result = new ArrayList<>(result);

		List<SchedulePeriodModel> additionalResult = readAdditionalPeriods();
		if (additionalResult.size() > 0)
		{
			result.addAll(additionalResult);
		}

		return result;
	}

	private List<SchedulePeriodModel> readAdditionalPeriods()
	{
		List<SchedulePeriodModel> result = new ArrayList<>();

		List<ScheduleStoreService> stores = getAdditionalUsedStores();

		for (ScheduleStoreService s : stores)
		{
			List<SchedulePeriodModel> additionalResult = s.readPeriods();
			if (additionalResult != null && additionalResult.size() > 0)
			{
				result.addAll(additionalResult);
			}
		}

		return result;
	}

	public List<ScheduleDateModel> readAllDates()
	{
		// Flattens the dates of every period in period order, main store first. Returns an empty
		// list rather than null when there is no main schedule.
		List<SchedulePeriodModel> periods = readAllPeriods();
		if (periods != null)
		{
			List<ScheduleDateModel> scheduleDates = new ArrayList<ScheduleDateModel>();
			for (SchedulePeriodModel modesl : periods)
			{
				scheduleDates.addAll(modesl.getScheduleDates());
			}
			return scheduleDates;
		}
		return new ArrayList<ScheduleDateModel>();
	}

	public AddressModel getMainAddress()
	{
		return mainStore.getAddress();
	}

	public void clearStore()
	{
		// Deletes the main file and every additional file, used or not, and drops their cached
		// data.
		mainStore.clearStore();

		for (int i = 0; i < additionalStores.size(); i++)
		{
			ScheduleStoreService scheduleStoreService = additionalStores.get(i);
			scheduleStoreService.clearStore();
		}
	}
}
