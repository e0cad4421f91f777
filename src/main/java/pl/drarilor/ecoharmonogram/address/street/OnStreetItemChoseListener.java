package pl.drarilor.ecoharmonogram.address.street;

import pl.drarilor.ecoharmonogram.model.AddressModel;

/**
 * Implemented by the activity hosting the street fragments.
 */
public interface OnStreetItemChoseListener {

    /**
     * Called on a timer thread once the user stops typing.
     */
    void onStreetSearch(String streetName);

    /**
     * A clicked row of the street list; each row stands for one street name.
     */
    void onStreetItemClick(AddressModel street);

    void onStreetDetailsClick(AddressModel street);
}
