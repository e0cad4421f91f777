/*
 * Reads and writes a single community data object through the cached file store named
 * communityData, and returns a default object instead of null when nothing could be read, so
 * callers never get null.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import pl.drarilor.ecoharmonogram.model.CommunityDataModel;

public class CommunityDataStoreService extends StoreService<CommunityDataModel>
{
	public CommunityDataStoreService(Context context_)
	{
		super(context_, "communityData", false);
	}
	
	public CommunityDataModel readCommunityData()
	{
		CommunityDataModel result = readData();
		if (result == null)
		{
			result = new CommunityDataModel("", "", "", "", null, "0", null, "0", null, null, false);
		}
		return result;
	}
	
	public void saveCommunityData(CommunityDataModel data_)
	{
		saveData(data_);
	}
}
