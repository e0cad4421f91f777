/*
 * Pairs an AddressModel with a flag string telling whether the user must still supply a street
 * number.
 */
package pl.drarilor.ecoharmonogram.model;

public class AddressModelWrapper {

    private AddressModel addressModel;
    private String requiredStreetNumber;

    public AddressModelWrapper(AddressModel addressModel, String requiredStreetNumber) {
        this.addressModel = addressModel;
        this.requiredStreetNumber = requiredStreetNumber;
    }

    public AddressModel getAddressModel() {
        return addressModel;
    }

    /**
     * Only the exact string "0" means no number is needed; null, "" and "1" all return true.
     */
    public boolean isStreetNumberRequired() {
        if (requiredStreetNumber != null) {
            // null = 1
            return !requiredStreetNumber.equals("0");
        } else {
            return true;
        }
    }
}
