/*
 * Shows, month by month, the schedule dates stored for one of the user's addresses. onCreate fills
 * an address spinner, with the main store first and then the additional ones, and loads the main
 * store; picking another address swaps currentStoreService and reloads through getSaveSchedule.
 * Loading reads all periods, limits the month navigation to their date range, builds a
 * ScheduleManager over every date and lists the current month. The previous/next handlers and
 * onResume refill the list from that manager. When the store is invalid or its file is missing,
 * StartPageActivity is opened with a forced download and this activity finishes.
 */
package pl.drarilor.ecoharmonogram;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pl.drarilor.ecoharmonogram.adapters.AddressSpinnerAdapter;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.listview.ScheduleListAdapter;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.schedule.MonthNavigationView;
import pl.drarilor.ecoharmonogram.schedule.ScheduleManager;
import pl.drarilor.ecoharmonogram.schedule.dialog.ScheduleDialog;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;
import pl.drarilor.ecoharmonogram.tools.Html;

/**
 * Activity shows in given interval (one to next)
 */
public class ScheduleActivity extends BaseActivity {
    public static final String START_MESSAGE_ID = "pl.drarilor.ecoharmonogram.ScheduleActivity.START";

    /**
     * Store whose periods are currently listed; starts as the main store and is replaced on each
     * spinner selection.
     */
    private ScheduleStoreService currentStoreService;
    private ListView listView;
    private MonthNavigationView navigationView;
    /**
     * Built anew on every load and stays null until a schedule file has been read, which onResume
     * checks before using it.
     */
    private ScheduleManager manager;
    private ScheduleStoreManager storeManager;
    /**
     * Maps each spinner address to its store; if two stores' addresses compare equal, the later
     * put replaces the earlier one.
     */
    private HashMap<AddressModel, ScheduleStoreService> addressStoreMap;
    /**
     * Spinner order: index 0 is the main store's address, then the additional stores in the order
     * the manager returns them, so a spinner position indexes straight into this array.
     */
    private AddressModel[] addressModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_schedule);
        try {
            // getSupportActionBar can return null when no action bar is set, and the catch lets
            // onCreate carry on in that case.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        storeManager = ScheduleStoreManager.getInstance(this);
        currentStoreService = storeManager.getMainStore();

        initAddressControl();
        //init navigation
        Button nextB= (Button) findViewById(R.id.nextMounthButton);
        Button currentB =(Button)findViewById(R.id.currentMounthButton);
        Button previousB =(Button)findViewById(R.id.previousMonthButton);
        Button[] buttons = {previousB, currentB, nextB};
        EcoCalendar ecoCalendar = new EcoCalendar(this);
        navigationView = new MonthNavigationView(buttons, ecoCalendar.getMonthNames());
        //init calendar list
        listView = (ListView) findViewById(R.id.scheduleListView);

        //handle click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter item is cast to ScheduleDateModel, the element type that
                // setScheduleListData puts into the list.
                ScheduleDateModel item = (ScheduleDateModel)parent.getItemAtPosition(position);
                showDateDetails(item);
            }
        });

        //read saved schedule
        getSaveSchedule(storeManager.getMainStore());
        // The title comes from the caller's "title" extra, as ScheduleDetailActivity sets it when
        // opening the calendar.
        setTitle((String) getIntent().getSerializableExtra("title"));
    }

    /**
     * Builds the address array and the address-to-store map together, so a spinner position
     * resolves first to an address and then to its store.
     */
    private void initAddressControl() {
        addressStoreMap = new HashMap<>();
        ScheduleStoreManager storeManager = ScheduleStoreManager.getInstance(this);
        List<AddressModel> arrayList = new ArrayList<>();
        //first main address
        AddressModel address = storeManager.getMainStore().getAddress();
        arrayList.add(address);
        addressStoreMap.put(address, storeManager.getMainStore());

        //then others
        for (ScheduleStoreService store : storeManager.getAdditionalUsedStores()) {
            arrayList.add(store.getAddress());
            addressStoreMap.put(store.getAddress(), store);
        }
        Spinner spinner = (Spinner) findViewById(R.id.addressDataSpinner);

        addressModels = new AddressModel[arrayList.size()];
        // toArray fills the pre-sized array in the same order as arrayList.
        addressModels = arrayList.toArray(addressModels);

        AdapterView.OnItemSelectedListener listener;
        AddressSpinnerAdapter arrayAdapter = new AddressSpinnerAdapter(this, addressModels);
        spinner.setAdapter(arrayAdapter);
        listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes addressModels, which was given to the adapter in this same
                // order.
                AddressModel value = addressModels[position];
                ScheduleActivity.this.changeAddressToModel(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner.setOnItemSelectedListener(listener);
        moveSpinner(spinner);
    }

    private void moveSpinner(Spinner spinner) {
        // Works out to (int)(1 * 10 + 0.5) = (int)10.5 = 10, so the drop-down opens 10 pixels
        // below the spinner.
        final float scale = 10;
        int dropDownVerticalOffset = (int) (1 * scale + 0.5f);
        spinner.setDropDownVerticalOffset(dropDownVerticalOffset);
    }

    private void changeAddressToModel(AddressModel value) {
        // The lookup uses the instance taken from addressModels, which initAddressControl put in
        // as a key.
        currentStoreService = addressStoreMap.get(value);
        getSaveSchedule(currentStoreService);
    }

    private void showDateDetails(ScheduleDateModel item) {
        // Descriptions that Html.isHtml recognises open in a separate web viewer activity; all
        // others go to a dialog.
        if (Html.isHtml(item.getDescription())) {
            showContentAsHtml(item);
        } else {
            showContentAsModal(item);
        }
    }

    private void showContentAsModal(final ScheduleDateModel scheduleDateModel) {

        // runOnUiThread makes the dialog show on the UI thread whichever thread calls this; on the
        // UI thread itself it runs at once.
        this.runOnUiThread(new Runnable() {
            public void run() {
                ScheduleDialog.create(scheduleDateModel).show(getSupportFragmentManager(), "missiles");
            }
        });
    }
    private void showContentAsHtml(ScheduleDateModel item) {
        Intent intent = new Intent(ScheduleActivity.this,ScheduleDetailHtmlViewerActivity.class);
        // The model travels as a serializable extra, and ScheduleDetailHtmlViewerActivity reads it
        // back under the same "scheduleDateModel" key.
        intent.putExtra("scheduleDateModel", item);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a store that has become invalid while the screen was away
        // sends the user back to download again.
        if (!storeManager.isValid()) {
            gotoCityProvider();
            finish();
        } else {
            // manager is null when onCreate redirected before any schedule was read, and then
            // there is nothing to refresh.
            if (manager != null) {
                manager.setOnlyComing(false);
                setScheduleListData(manager.getDatesForMonth(navigationView.getCurrentMonth(),
                        navigationView.getCurrentYear()));
            }
        }
    }

    /**
     * Takes a View so it can serve as a button click handler; moves the navigation one month back,
     * then lists that month from the manager.
     */
    public void onPreviousMonth(View v) {
        navigationView.onPreviousClick();
        setScheduleListData(manager.getDatesForMonth(navigationView.getCurrentMonth(), navigationView.getCurrentYear()));
    }

    /**
     * Same as onPreviousMonth, but one month forward.
     */
    public void onNextMonth(View v) {
        navigationView.onNextClick();
        setScheduleListData(manager.getDatesForMonth(navigationView.getCurrentMonth(), navigationView.getCurrentYear()));
    }


    private void selectButton(Button onSelected) {
        onSelected.setBackgroundColor(0xFF848484);
        onSelected.setTextColor(0xFFFFFFFF);
        onSelected.setTypeface(onSelected.getTypeface(), Typeface.BOLD);
    }

    private void unselectButton(Button button) {
        button.setBackgroundColor(0xFF3B3B3B);
        button.setTextColor(0xFF979797);
        button.setTypeface(button.getTypeface(), Typeface.NORMAL);
    }

    private void getSaveSchedule(ScheduleStoreService store) {
        // Without a saved file, the user is redirected for a forced download and the screen
        // closes, leaving manager as it was.
        if (!store.fileExist()) {
            gotoCityProvider();
            finish();
        } else {
            List<SchedulePeriodModel> periodList = store.readPeriods();
            initScheduleData(periodList);
        }
    }

    private void gotoCityProvider() {
        Intent intent = new Intent(this, StartPageActivity.class);
        intent.putExtra("FORCE_DOWNLOAD_SCHEDULE", true);
        startActivity(intent);
    }

    /**
     * Gives the earliest start date over all periods; starting from Long.MAX_VALUE lets the first
     * period always replace it, and an empty list returns that extreme value. For periods starting
     * in March and in January, the January start is returned.
     */
    private Calendar getMinDate(List<SchedulePeriodModel> periodList) {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(Long.MAX_VALUE);
        for (SchedulePeriodModel period : periodList) {
            Calendar dateFrom = period.getDateFromAsCalendar();
            if (min.after(dateFrom)) {
                min = dateFrom;
            }
        }
        return min;

    }

    /**
     * Mirrors getMinDate: starts from Long.MIN_VALUE and keeps the latest end date, so an empty
     * list returns that extreme value.
     */
    private Calendar getMaxDate(List<SchedulePeriodModel> periodList) {
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(Long.MIN_VALUE);
        for (SchedulePeriodModel period : periodList) {
            Calendar dateTo = period.getDateToAsCalendar();
            if (max.before(dateTo)) {
                max = dateTo;
            }
        }
        return max;
    }

    /**
     * Flattens every period's dates into one list, then sets the navigation range before the first
     * month is listed.
     */
    private void initScheduleData(List<SchedulePeriodModel> periodList) {

        List<ScheduleDateModel> dateList = new ArrayList<>();
        for (SchedulePeriodModel period : periodList) {
            dateList.addAll(period.getScheduleDates());
        }

        // On the UI thread runOnUiThread runs the action immediately, so the range is in place
        // before navigationView's month is read below.
        updateNavigation(periodList);

        //manager
        manager = new ScheduleManager(dateList, false, false);

        //fill list
        setScheduleListData(manager.getDatesForMonth(navigationView.getCurrentMonth(), navigationView.getCurrentYear()));
    }

    /**
     * Limits the month navigation to the range covered by the given periods.
     */
    private void updateNavigation(List<SchedulePeriodModel> periodList) {
        // Declared final so the Runnable can capture them.
        final Calendar fromRange = getMinDate(periodList);
        final Calendar toRange = getMaxDate(periodList);
        this.runOnUiThread(new Runnable() {
            public void run() {
                navigationView.setDateRange(fromRange, toRange);
            }
        });
    }

    /**
     * Each call sets a new adapter over an array copy of the given dates, replacing the previous
     * list contents.
     */
    private void setScheduleListData(final List<ScheduleDateModel> listOfDates) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                ScheduleDateModel[] data = new ScheduleDateModel[listOfDates.size()];
                data = listOfDates.toArray(data);
                ListAdapter adapter = new ScheduleListAdapter(ScheduleActivity.this, data);
                listView.setAdapter(adapter);
            }
        });
    }

}
