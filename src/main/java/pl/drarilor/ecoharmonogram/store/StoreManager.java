/*
 * A process-wide registry that creates each store on its first request and then returns that same
 * object, so all callers share one cache per file. Each store keeps the context from its first
 * request, and later context arguments are ignored. The four additional schedule stores use fixed
 * file names and are exposed only as a list through getAdditionalScheduleStoreServices. DeInit
 * drops the registry, so the next Instance call starts with no stores.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.appfunction.AppFunctionStore;

public class StoreManager
{
	/**
	 * Created lazily by Instance, cleared by DeInit, and rebuilt on the next Instance call.
	 */
	private static StoreManager		_storeManager		= null;
	
	private CommunityDataStoreService _commDataStoreServ = null;
	private AppFunctionStore _appFunctionStore = null;
	private MessagesStoreService _messageStoreServ = null;
	private ScheduleStoreService _scheduleStoreServ = null;
	/**
	 * Slots for the additional schedule files scheduleData2 to scheduleData5.
	 */
	private ScheduleStoreService _scheduleStoreServ2 = null;
	private ScheduleStoreService _scheduleStoreServ3 = null;
	private ScheduleStoreService _scheduleStoreServ4 = null;
	private ScheduleStoreService _scheduleStoreServ5 = null;
	private UpdateStatusStore _updateStatusStore = null;
	private InternalOptionStore _internalOptionStore = null;
	private CustomFlavourDataStore _customFlavourDataStore = null;
	
	public static StoreManager Instance()
	{
		if (_storeManager == null)
		{
			_storeManager = new StoreManager();
		}
		return _storeManager;
	}
	
	public CommunityDataStoreService getCommunityDataStoreService(Context context_)
	{
		if (_commDataStoreServ == null)
		{
			_commDataStoreServ = new CommunityDataStoreService(context_);
		}
		return _commDataStoreServ;
	}
	
	public AppFunctionStore getAppFunctionStore(Context context_)
	{
		if (_appFunctionStore == null)
		{
			_appFunctionStore = new AppFunctionStore(context_);
		}
		return _appFunctionStore;
	}
	
	public MessagesStoreService getMessagesStoreService(Context context_)
	{
		if (_messageStoreServ == null)
		{
			_messageStoreServ = new MessagesStoreService(context_);
		}
		return _messageStoreServ;
	}
	
	public ScheduleStoreService getScheduleStoreService(Context context_)
	{
		if (_scheduleStoreServ == null)
		{
			_scheduleStoreServ = new ScheduleStoreService(context_);
		}
		return _scheduleStoreServ;
	}

	private ScheduleStoreService getScheduleStoreService2(Context context_)
	{
		if (_scheduleStoreServ2 == null)
		{
			_scheduleStoreServ2 = new ScheduleStoreService(context_,"scheduleData2");
		}
		return _scheduleStoreServ2;
	}

	private ScheduleStoreService getScheduleStoreService3(Context context_)
	{
		if (_scheduleStoreServ3 == null)
		{
			_scheduleStoreServ3 = new ScheduleStoreService(context_,"scheduleData3");
		}
		return _scheduleStoreServ3;
	}

	private ScheduleStoreService getScheduleStoreService4(Context context_)
	{
		if (_scheduleStoreServ4 == null)
		{
			_scheduleStoreServ4 = new ScheduleStoreService(context_,"scheduleData4");
		}
		return _scheduleStoreServ4;
	}

	private ScheduleStoreService getScheduleStoreService5(Context context_)
	{
		if (_scheduleStoreServ5 == null)
		{
			_scheduleStoreServ5 = new ScheduleStoreService(context_,"scheduleData5");
		}
		return _scheduleStoreServ5;
	}

	/**
	 * Builds a new list on each call, but its elements are the cached stores in the fixed order 2,
	 * 3, 4, 5. ScheduleStoreManager falls back to index 0 of this order.
	 */
	public List<ScheduleStoreService> getAdditionalScheduleStoreServices(Context context_)
	{
		List<ScheduleStoreService> result = new ArrayList<>();
		result.add(getScheduleStoreService2(context_));
		result.add(getScheduleStoreService3(context_));
		result.add(getScheduleStoreService4(context_));
		result.add(getScheduleStoreService5(context_));
		return result;
	}

	
	public UpdateStatusStore getUpdateStatusStore(Context context_)
	{
		if (_updateStatusStore ==  null)
		{
			_updateStatusStore = new UpdateStatusStore(context_);
		}
		return _updateStatusStore;
	}

	public CustomFlavourDataStore getCustomFlavourDataStore(Context context_)
	{
		if (_customFlavourDataStore ==  null)
		{
			_customFlavourDataStore = new CustomFlavourDataStore(context_);
		}
		return _customFlavourDataStore;
	}

	public InternalOptionStore getInternalOptionStore(Context context_)
	{
		if (_internalOptionStore ==  null)
		{
			_internalOptionStore = new InternalOptionStore(context_);
		}
		return _internalOptionStore;
	}
	
	/**
	 * Only the registry reference is cleared. Stores already handed out, such as those held by the
	 * ScheduleStoreManager instance, keep their cached data.
	 */
	public static void DeInit()
	{
		_storeManager = null;
	}
}
