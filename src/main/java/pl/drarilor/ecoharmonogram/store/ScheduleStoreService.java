/*
 * Wraps one schedule file holding a list of periods, which is cached in memory after the first
 * read. The address of the first period stands for the whole file: it decides whether the store is
 * used and what location it reports. The no-argument constructor uses the main file name
 * scheduleData. Other file names are passed in by StoreManager.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.LocationModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;

public class ScheduleStoreService extends StoreService<List<SchedulePeriodModel>>
{
	public ScheduleStoreService(Context context_)
	{
		super(context_, "scheduleData", false);
	}

	public ScheduleStoreService(Context context_, String fileName_)
	{
		super(context_, fileName_, false);
	}

	public List<SchedulePeriodModel> readPeriods()
	{
		return readData();
	}

	public List<ScheduleDateModel> readAllDates()
	{
		// Dates from all periods are joined in list order. With no file, an empty list is returned
		// instead of null.
		List<SchedulePeriodModel> periods = readPeriods();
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

	public void saveSchedule(List<SchedulePeriodModel> schedulePeriods_)
	{
		saveData(schedulePeriods_);
	}

	public LocationModel getLocation()
	{
		LocationModel result = null;

		// getAddress reads the periods each time it is called. With caching on, both calls here
		// get the same cached list.
		if (getAddress() != null)
		{
			result = new LocationModel(getAddress());
		}
		return result;
	}

	/**
	 * Parses a yyyy-MM-dd string in the default time zone and returns null when parsing fails, for
	 * example for "2020/01/05".
	 */
	private Calendar toCalendar(String date)
	{
		Calendar result = null;

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date newDate = sdf.parse(date);

			Calendar c = Calendar.getInstance();
			c.setTime(newDate);
			result = c;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public boolean isUsed()
	{
		return getAddress() != null;
	}

	public AddressModel getAddress()
	{
		List<SchedulePeriodModel> periods = readPeriods();

		// An empty period list counts the same as a missing file, so the store reads as unused.
		if (periods != null && periods.size() > 0)
		{
			return periods.get(0).getAddress();
		}

		return null;
	}

}
