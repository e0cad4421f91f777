package pl.drarilor.ecoharmonogram.appfunction.data;

/**
 * Name and HTML content of an HTML app function.
 */
public class HtmlContentData {

    private String name;
    private String content;

    /**
     * Both values are set once here; the class has no setters.
     */
    public HtmlContentData(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
