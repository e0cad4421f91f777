/*
 * Reads and saves the app function list under the store name "appFunctionsFile" by delegating to
 * the StoreService base class.
 */
package pl.drarilor.ecoharmonogram.appfunction;

import android.content.Context;

import pl.drarilor.ecoharmonogram.store.StoreService;

public class AppFunctionStore  extends StoreService<AppFunctionsStoreData> {

    public AppFunctionStore(Context ctx){
        super(ctx, "appFunctionsFile", false);
    }

    public AppFunctionsStoreData read(){
        return this.readData();
    }

    public void save(AppFunctionsStoreData data){
        this.saveData(data);
    }
}
