package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Data kept for a custom flavour of the app: the user's birth date.
 */
public class CustomFlavourDataModel implements Serializable {

    /**
     * Changing this id makes stored data unreadable. birthDate stays null until set.
     */
    static final long serialVersionUID = 1946276318570203448L;
    private Date birthDate;

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }
}
