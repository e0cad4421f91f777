/*
 * Pairs HTML content with a URL, inheriting the error flag from ApiResponse.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

public class HtmlContentResponse extends ApiResponse {

    private String htmlContent;
    private String url;

    public String getHtml() {
        return htmlContent;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Shorthand for a successful response: delegates with error set to false.
     */
    public HtmlContentResponse(String html, String url) {
        this(false, html, url);
    }

    public HtmlContentResponse(boolean error, String html, String url) {
        super(error);
        this.htmlContent = html;
        this.url = url;
    }

}
