/*
 * Lists the saved schedule for a chosen address as an expandable list, grouped by
 * ScheduleManager.getGroupedScheduleForSortingType, with at most one group open at a time.
 * onCreate builds the address spinner and the expand listener, and onStart then loads whichever
 * address the spinner shows through changeAddressToModel. That method picks the store, shows or
 * hides the more-info button from the address footer, and reads and groups all periods. Row
 * actions come back through the adapter listener: details open a dialog or an HTML viewer, and
 * calendar opens ScheduleActivity.
 */
package pl.drarilor.ecoharmonogram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.drarilor.ecoharmonogram.adapters.AddressSpinnerAdapter;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.listview.ScheduleExpandableListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.schedule.ScheduleManager;
import pl.drarilor.ecoharmonogram.schedule.dialog.ScheduleDialog;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;
import pl.drarilor.ecoharmonogram.tools.Html;

/**
 * Activity shows alphabetic schedule
 */
public class ScheduleDetailActivity extends BaseActivity implements ScheduleExpandableListAdapter.OnScheduleListActionListener {

    private ScheduleStoreService currentStoreService;
    private ExpandableListView listView;
    private ScheduleStoreManager storeManager;
    private HashMap<AddressModel, ScheduleStoreService> addressStoreMap;
    /**
     * Index of the group last expanded, or -1 while none has been.
     */
    private int lastExpandedItemPosition = -1;
    /**
     * Spinner order: the main store's address first, then the additional stores, so a spinner
     * position indexes straight into this list.
     */
    private List<AddressModel> modelList = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_schedule_detail);


        // Runs before the storeManager field is set, so it fetches its own instance.
        initAddressControl();

        storeManager = ScheduleStoreManager.getInstance(this);
        currentStoreService = storeManager.getMainStore(); // default


        //init calendar list
        listView = (ExpandableListView) findViewById(R.id.scheduleDetailListView);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Example: with group 2 open, expanding group 5 collapses group 2 and remembers 5;
                // expanding the remembered group again collapses nothing.
                if (lastExpandedItemPosition != -1
                        && i != lastExpandedItemPosition) {
                    listView.collapseGroup(lastExpandedItemPosition);
                }
                lastExpandedItemPosition = i;
            }
        });

        setTitle((String) getIntent().getSerializableExtra("title"));
    }

    private void initAddressControl() {


        addressStoreMap = new HashMap<>();
        ScheduleStoreManager storeManager = ScheduleStoreManager.getInstance(this);
        modelList = new ArrayList<>();
        //first main address
        AddressModel address = storeManager.getMainStore().getAddress();
        modelList.add(address);
        addressStoreMap.put(address, storeManager.getMainStore());

        //then others
        for (ScheduleStoreService store : storeManager.getAdditionalUsedStores()) {
            modelList.add(store.getAddress());
            addressStoreMap.put(store.getAddress(), store);
        }
        Spinner spinner = (Spinner) findViewById(R.id.addressDataSpinner);
        AdapterView.OnItemSelectedListener listener;
        AddressSpinnerAdapter arrayAdapter = new AddressSpinnerAdapter(this, modelList);
        spinner.setAdapter(arrayAdapter);
        // With only the main address there is nothing to switch to, so the spinner is disabled.
        spinner.setEnabled(modelList.size() > 1);
        listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list has the same order as the adapter, so the position maps to the matching
                // address and, through addressStoreMap, to its store.
                AddressModel value = modelList.get(position);
                ScheduleDetailActivity.this.changeAddressToModel(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner.setOnItemSelectedListener(listener);
        moveSpinner(spinner);
    }

    private void moveSpinner(Spinner spinner) {
        final float scale = 10;

        // (int)(1 * 10 + 0.5) = 10, so the drop-down opens 10 pixels below the spinner.
        int dropDownVerticalOffset = (int) (1 * scale + 0.5f);
        spinner.setDropDownVerticalOffset(dropDownVerticalOffset);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the address the spinner shows.
        Spinner spinner = (Spinner) findViewById(R.id.addressDataSpinner);
        // onStart follows onCreate, so modelList and storeManager are ready, and every return to
        // this screen reloads the shown address.
        changeAddressToModel(modelList.get(spinner.getSelectedItemPosition()));
    }

    /**
     * A footer counts only when it is non-null, not blank after trimming, and not the text "null"
     * in any letter case, so "NULL" or "  " both give false.
     */
    private boolean hasScheduleInfo() {
        boolean hasInfo = false;
        final AddressModel address = currentStoreService.getAddress();
        if (address != null) {
            String footer = address.getScheduleFooter();
            if (footer != null) {
                if (!footer.trim().isEmpty()) {
                    if (!footer.toLowerCase().equals("null")) {
                        hasInfo = true;
                    }
                }
            }
        }
        return hasInfo;
    }


    private void showDateDetails(ScheduleDateModel item) {
        if (Html.isHtml(item.getDescription())) {
            showContentAsHtml(item);
        } else {
            showContentAsModal(item);
        }
    }

    private void showContentAsModal(final ScheduleDateModel scheduleDateModel) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                ScheduleDialog.create(scheduleDateModel).show(getSupportFragmentManager(), "missiles");
            }
        });
    }
    private void showContentAsHtml(ScheduleDateModel item) {
        Intent intent = new Intent(this,ScheduleDetailHtmlViewerActivity.class);
        intent.putExtra("scheduleDateModel", item);
        startActivity(intent);
    }

    public void showScheduleInfo(View v) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                AddressModel address = currentStoreService.getAddress();

                Intent intent = new Intent(ScheduleDetailActivity.this, HtmlViewerActivity.class);
                // The footer is handed over through the static HtmlViewerActivity.bigContent, set
                // before the activity starts, while the title goes as an extra.
                HtmlViewerActivity.bigContent = address.getScheduleFooter();
                intent.putExtra("activityTitle", getString(R.string.activity_title_schedule_footer_info));
                startActivity(intent);
            }
        });
    }

    private void getSaveSchedule() {
        // This checks the validity of the whole store manager, not whether the current store's
        // file exists.
        if (!storeManager.isValid()) {
            gotoCityProvider();
            finish();
        } else {
            List<SchedulePeriodModel> periodList = currentStoreService.readPeriods();
            initScheduleData(periodList);
        }
    }

    private void initScheduleData(List<SchedulePeriodModel> periodList) {

        List<ScheduleDateModel> dateList = new ArrayList<>();
        for (SchedulePeriodModel period : periodList) {
            dateList.addAll(period.getScheduleDates());
        }

        //manager
        ScheduleManager manager = new ScheduleManager(dateList,true,false);

        //fill list
        setScheduleListData(manager.getGroupedScheduleForSortingType());
    }


    private void setScheduleListData(final List<ScheduleDescriptionModel> listOfDates) {
        this.runOnUiThread(new Runnable() {
            public void run() {

                // This activity is also the adapter's action listener, so row taps arrive in
                // onCalendarClick and onDetailsClick.
                ExpandableListAdapter adapter = new ScheduleExpandableListAdapter(ScheduleDetailActivity.this, listOfDates,ScheduleDetailActivity.this);
                listView.setAdapter(adapter);
            }
        });
    }



    private void gotoCityProvider() {
        Intent intent = new Intent(this, StartPageActivity.class);
        intent.putExtra("FORCE_DOWNLOAD_SCHEDULE", true);
        startActivity(intent);
    }

    private void changeAddressToModel(AddressModel value) {
        currentStoreService = addressStoreMap.get(value);
        // Visibility is decided before loading, from the address of the store just selected.
        findViewById(R.id.moreInfoButtton).setVisibility(hasScheduleInfo() ? View.VISIBLE : View.GONE);
        getSaveSchedule();
    }

    @Override
    public void onCalendarClick(ScheduleDescriptionModel model) {
        // The clicked model is not passed on; ScheduleActivity loads its own data and reads only
        // the title extra.
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("title", getString(R.string.activity_kalendarz));
        startActivity(intent);
    }

    @Override
    public void onDetailsClick(ScheduleDescriptionModel model) {
        // getModel gives the single date behind the grouped row, which then takes the same
        // HTML-or-dialog path.
        showDateDetails(model.getModel());
    }
}
