/*
 * Serializable holder for the list of app function models, with linear searches by type, id and
 * main-view flag that return the first match in list order or null.
 */
package pl.drarilor.ecoharmonogram.appfunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppFunctionsStoreData  implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java deserialization accepting data written by earlier builds
     * of this class; changing it makes such data fail with InvalidClassException.
     */
    static final long serialVersionUID = 3626463456345634566L;


    /**
     * Null until setAppFunctions is called; every lookup below iterates it and throws
     * NullPointerException while it is null.
     */
    private List<AppFunctionModel> appFunctions;

    public AppFunctionsStoreData(){

    }
    public List<AppFunctionModel> getAppFunctions() { return  appFunctions;}

    public void setAppFunctions(List<AppFunctionModel> model) {  this.appFunctions = model;}

    /**
     * Builds the full filtered list and takes element 0, so with two models of type "5" it returns
     * the earlier one.
     */
    public AppFunctionModel getSingleByFuncType(String functionType){
        List<AppFunctionModel> funcs = this.getByFuncType(functionType);
        if(funcs.size() > 0)
            return funcs.get(0);
        return null;
    }

    public List<AppFunctionModel> getByFuncType(String functionType){
        List<AppFunctionModel> funcs = new ArrayList<>();
        for(AppFunctionModel model : appFunctions){
            if(model.getType().equals(functionType))
                funcs.add(model);
        }

        return funcs;
    }

    public AppFunctionModel getByFuncId(String functionId){
        for(AppFunctionModel model : appFunctions){
            if(model.getFunctionId().equals(functionId))
                return model;
        }
        return null;
    }

    public AppFunctionModel getMainView(){
        for(AppFunctionModel model : appFunctions){
            if(model.isMainView())
                return model;
        }
        return null;
    }

}
