/*
 * Keeps one period as four strings with a getter and setter each; no date is parsed or checked
 * here, so any text the server sends is stored as it came.
 */
package pl.drarilor.ecoharmonogram.restapi.response.model;

import java.io.Serializable;

/**
 * A schedule period as the server sends it; dates are "yyyy-MM-dd".
 */
public class PeriodModel implements Serializable {

    /**
     * Fixes the serialized form's identity, so instances written earlier still read back while the
     * fields stay compatible.
     */
    static final long serialVersionUID = 6275014382716320918L;
    private String id;
    private String dateFrom;
    private String dateTo;
    private String changeDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }
}
