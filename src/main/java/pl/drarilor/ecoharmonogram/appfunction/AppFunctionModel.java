/*
 * Serializable holder for one app function as the server sends it, with a getter and setter for
 * most fields. It holds no logic: callers read type and data to choose and set up a screen, and
 * left, right and mainView to place it on the dashboard.
 */
package pl.drarilor.ecoharmonogram.appfunction;

import java.io.Serializable;

/**
 * One app function from the server: its type selects the screen (see AppFunctionMap), data holds
 * the type's JSON settings, left and right name the neighbouring dashboard views.
 */
public class AppFunctionModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored objects readable after field changes that Java
     * serialization tolerates.
     */
    static final long serialVersionUID = 4411023790834012207L;
    private String functionId;
    private String type;
    private String icon;
    /**
     * Raw JSON string; callers parse it for the function's type, as ComplaintActivity does with
     * FunctionDataDeserializer.toComplaintModel.
     */
    private String data;
    private String name;
    private String url;
    private String left;
    private String right;
    private String browser;
    private boolean mainView;

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    /**
     * "1" opens the function's url in an external browser.
     */
    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public boolean isMainView() {
        return mainView;
    }

    public void setMainView(boolean mainView) {
        this.mainView = mainView;
    }
}
