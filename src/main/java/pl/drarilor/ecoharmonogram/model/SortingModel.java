package pl.drarilor.ecoharmonogram.model;

/**
 * A waste sorting type: name, description, colour, icon and its HTML content.
 */
public class SortingModel {

    private String id;
    private String name;
    private String description;
    private String type;
    private String content;
    private String color;
    private String visible;
    private String icon;
    private String sortOrder;

    public SortingModel(String id, String name, String description, String type, String content, String color, String visible) {
        // Icon and sortOrder stay null here, so getIconToShow falls back to type.
        this(id, name, description, type, content, color, visible, null, null);
    }

    public SortingModel(String id, String name, String description, String type, String content, String color, String visible, String icon, String sortOrder) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.content = content;
        this.color = color;
        this.visible = visible;
        this.icon = icon;
        this.sortOrder = sortOrder;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    /**
     * "visible" is optional; only an explicit "0" hides the item.
     */
    public boolean isVisible() {
        // A null, empty or "1" value shows the item. " 0 " hides it, since the value is trimmed
        // first.
        return visible == null || !visible.trim().equals("0");
    }

    /**
     * The icon id when one is given, otherwise the type id, which also names an icon.
     */
    public String getIconToShow() {
        // An empty icon also falls back to type. A whitespace-only icon does not.
        return icon != null && !icon.isEmpty() ? icon : type;
    }
}
