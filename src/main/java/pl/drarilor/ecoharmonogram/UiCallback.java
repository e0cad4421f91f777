/*
 * Generic single-method callback that takes an argument of type TArg and returns a TRet.
 */
package pl.drarilor.ecoharmonogram;

public abstract class UiCallback<TRet, TArg> {

    public abstract TRet call(TArg data);

}
