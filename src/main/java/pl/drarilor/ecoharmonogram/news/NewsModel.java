package pl.drarilor.ecoharmonogram.news;

import java.io.Serializable;

/**
 * A news item of the community; the list request leaves content empty and getNewsById fills it.
 */
public class NewsModel implements Serializable {

    private String id;
    private String header;
    private String content;
    private String publishDate;
    private String publisherName;
    private String url;

    /**
     * Leaves every field null until filled.
     */
    public NewsModel() {
    }

    public NewsModel(String id, String header, String content, String publishDate, String publisherName, String url) {
        this.id = id;
        this.header = header;
        this.content = content;
        this.publishDate = publishDate;
        this.publisherName = publisherName;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    /**
     * Called once getNewsById has the full text, since the list leaves content empty.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A news item with a url is shown as that page instead of its own content.
     */
    public boolean hasExternalLink() {
        // A whitespace-only url counts as no link.
        return url != null && !url.trim().isEmpty();
    }
}
