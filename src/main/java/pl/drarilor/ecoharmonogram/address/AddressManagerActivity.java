/*
 * Lists the saved addresses and lets the user remove one or add another. On every resume
 * showAddresses rebuilds stores from the store manager, with the main store first and then the
 * additional used ones, so each list row position is also an index into stores. A row click opens
 * a confirmation dialog, and a confirmed position goes to remove. Removing position 0 clears the
 * task and starts over on the start page. Any other position clears that store, reschedules the
 * notification alarm, calls updateWidget and redraws the list.
 */
package pl.drarilor.ecoharmonogram.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.adapters.AddressManagerListAdapter;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.location.AddLocationActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.notification.HecoAlarmManager;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreService;

/**
 * The main address and the additional ones: each can be removed with its row's button (the main
 * one by starting over on the start page), and one more can be added while a slot is free.
 */
public class AddressManagerActivity extends BaseActivity {

    /**
     * Stores in row order, with index 0 always the main store; showAddresses fills it and remove
     * reads it by the clicked position.
     */
    private final List<ScheduleStoreService> stores = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_address_manager);
        setTitle(getString(R.string.activity_title_address_manager));
        ((ListView) findViewById(R.id.addressListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmRemove(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so an address added in AddLocationActivity shows up when the user
        // comes back here.
        showAddresses();
    }

    public void onAddAddress(View view) {
        startActivity(new Intent(this, AddLocationActivity.class));
    }

    private void showAddresses() {
        // Without the clear, every resume would append the stores again and positions would stop
        // matching rows.
        stores.clear();
        stores.add(scheduleStoreManager.getMainStore());
        stores.addAll(scheduleStoreManager.getAdditionalUsedStores());
        List<AddressModel> addresses = new ArrayList<>();
        for (ScheduleStoreService store : stores) {
            addresses.add(store.getAddress());
        }
        ((ListView) findViewById(R.id.addressListView)).setAdapter(new AddressManagerListAdapter(this, addresses));
        // The add button is hidden once no empty additional store is left.
        findViewById(R.id.addAddressButtonId).setVisibility(
                scheduleStoreManager.getAdditionalEmptyStores().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void confirmRemove(final int position) {
        new AlertDialog.Builder(this)
                .setMessage(position == 0 ? R.string.address__usun_glowny_adres : R.string.address__usun_adres)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(position);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void remove(int position) {
        if (position == 0) {
            // NEW_TASK with CLEAR_TASK drops every activity of the current task, so the start page
            // opens alone; finish ends this one as well.
            startActivity(new Intent(this, StartPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }
        // The alarm and the widget are recomputed only after the store is cleared, so they work
        // from the remaining addresses.
        stores.get(position).clearStore();
        new HecoAlarmManager(this).rescheduleNotificationAlarm();
        updateWidget();
        showAddresses();
    }
}
