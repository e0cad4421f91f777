/*
 * Base class for the file stores, each holding one Java-serialized object in a private app file
 * that is read and written whole. With readAlwasyFromFile false, the first successful read is
 * cached in models and reused until saveData or clearStore drops it. With true, every read opens
 * the file again. Failures are logged and end in a null read or a skipped write.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class StoreService<T>
{
	protected Context		context;
	private String			storageFileName;
	/**
	 * Cache of the last object read. It is set only by readData and cleared by saveData and
	 * clearStore.
	 */
	T models					= null;
	private boolean readAlwasyFromFile = false;
	
	public StoreService(Context context_, String storageFileName_, boolean readAlwasyFromFile_)
	{
		context = context_;
		storageFileName = storageFileName_;
		readAlwasyFromFile = readAlwasyFromFile_;
	}
	
	protected void saveData(T data)
	{
		try
		{
			FileOutputStream fos = context.openFileOutput(storageFileName, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.close();
			fos.close();
			
			// The cache is cleared only after the write succeeds, so the next read deserializes a
			// fresh copy. If writing throws, the old cached object stays.
			models = null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected T readData()
	{
		try
		{
			if (readAlwasyFromFile == false && models != null)
				return models;
			
			if (fileExist(storageFileName))
			{
				FileInputStream fis;
				fis = context.openFileInput(storageFileName);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// The cast is not checked at run time because T is erased, so a stored object of
				// another type only fails where the caller uses it.
				models = (T) ois.readObject();
				ois.close();
				fis.close();
				return models;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached when the file is missing or reading fails. The cache is left as it was.
		return null;
	}

	public boolean fileExist()
    {
        return fileExist(storageFileName);
    }
	
	private boolean fileExist(String fname)
	{
		try
		{
			File file = context.getFileStreamPath(fname);
			return file.exists();
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public void clearStore()
	{
		try
		{
			File file = context.getFileStreamPath(storageFileName);
			if (file.exists())
			{
				file.delete();
				// The cache is cleared only when a file existed.
				models = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
