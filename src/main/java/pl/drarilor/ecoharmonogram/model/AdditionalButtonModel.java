/*
 * Holds one extra dashboard button as strings (icon index, name, content, order and url), set
 * through setters and kept through Java serialization.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;

/**
 * An extra dashboard button of the community, stored with the community data.
 */
public class AdditionalButtonModel implements Serializable {

    /**
     * A fixed id keeps stored objects readable after the class is rebuilt, as long as its fields
     * stay compatible.
     */
    static final long serialVersionUID = 5480934126570315761L;
    private String iconIndex;
    private String name;
    private String content;
    private String order;
    private String url;

    public void setIconIndex(String iconIndex) {
        this.iconIndex = iconIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
