/*
 * Keeps a custom flavour data object in a file that is read again on every access. Updates merge
 * only the birth date into the stored object, and the birthday getter returns null instead of
 * failing when nothing is stored.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.util.Date;

import pl.drarilor.ecoharmonogram.model.CustomFlavourDataModel;

public class CustomFlavourDataStore extends StoreService<CustomFlavourDataModel>
{
	
	public CustomFlavourDataStore(Context context_)
	{
		super(context_, "CustomFlavourDataStore", true);
	}
	
	public Date getBirthday()
	{
		try
		{
			// getFlavourData returns null when no file exists, so the null dereference is caught
			// below and null is returned.
			return getFlavourData().getBirthDate();
		}catch(Exception exc)
		{
			exc.printStackTrace();
			return null;
		}
	}
	
	public void saveUpdateData(CustomFlavourDataModel data)
	{
		if (data == null)
			return;

		CustomFlavourDataModel current = readData();

		// Only the birth date is copied onto the stored object, so its other fields survive. With
		// nothing stored, the given object is written as it is.
		if (current != null)
		{
			current.setBirthDate(data.getBirthDate());
			data = current;
		}

		saveData(data);
	}
	
	public CustomFlavourDataModel getFlavourData()
	{
		return readData();
	}
}
