/*
 * Contract for opening an app function from its string identifier.
 */
package pl.drarilor.ecoharmonogram.dashboard;

public interface IFunctionRedirection {
    void gotoFunction(String functionId);
}
