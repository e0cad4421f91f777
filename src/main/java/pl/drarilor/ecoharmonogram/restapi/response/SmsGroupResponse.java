/*
 * Holds the SMS groups of a lookup or an error flag; each constructor sets only its own field.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import java.util.List;

import pl.drarilor.ecoharmonogram.restapi.response.model.SmsGroup;

public class SmsGroupResponse {

    private List<SmsGroup> smsGroups;
    private boolean isError;

    /**
     * The error flag keeps its default false here.
     */
    public SmsGroupResponse(List<SmsGroup> smsGroups) {
        this.smsGroups = smsGroups;
    }

    public List<SmsGroup> getSmsGroups() {
        return smsGroups;
    }

    public SmsGroupResponse(boolean isError) {
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

}
