package pl.drarilor.ecoharmonogram.whereToThrow;

/**
 * A rubbish name and the comma-separated ids of the sorting types it goes to.
 */
public class RubbishDestinationModel {

    private String name;
    /**
     * Comma-separated, e.g. "1,4"; it is not split here.
     */
    private String ids;

    public RubbishDestinationModel(String name, String ids) {
        this.name = name;
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public String getIds() {
        return ids;
    }
}
