/*
 * Bundles a schedule lookup result: schedule entries, schedule types, the period, the address and
 * two names, or an error with none of them. The error constructor leaves every other field null,
 * while the full constructor fixes error to false. Only the period, address and names can be
 * replaced later through setters; schedules and types are fixed at construction.
 */
package pl.drarilor.ecoharmonogram.restapi.response;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.PeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ScheduleTypeModel;

public class ScheduleResponse {

    private boolean error;
    private ScheduleModel[] schedules;
    private ScheduleTypeModel[] scheduleTypes;
    private PeriodModel period;
    private AddressModel address;
    private String name;
    private String groupName;

    /**
     * The other fields remain null whichever flag is passed.
     */
    public ScheduleResponse(boolean error){
        this.error = error;
    }

    /**
     * Stores both arrays as given, without copying, so later changes to them by the caller show
     * through getSchedules and getScheduleTypes.
     */
    public ScheduleResponse(ScheduleModel[] schedules,
                            ScheduleTypeModel[] scheduleTypes,
                            PeriodModel period,
                            AddressModel address,
                            String name,
                            String groupName){
        this.error = false;
        this.schedules = schedules;
        this.scheduleTypes = scheduleTypes;
        setPeriod(period);
        setAddress(address);
        setName(name);
        setGroupName(groupName);
    }

    public boolean isError() {
        return error;
    }

    public ScheduleModel[] getSchedules() {
        return schedules;
    }

    public ScheduleTypeModel[] getScheduleTypes() {
        return scheduleTypes;
    }

    public PeriodModel getPeriod() {
        return period;
    }

    public void setPeriod(PeriodModel period) {
        this.period = period;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
