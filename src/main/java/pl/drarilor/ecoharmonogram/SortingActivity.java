/*
 * Lists waste-sorting descriptions taken from the stored app function of type "1" and shows only
 * the entries marked visible. Tapping an entry opens HtmlViewerActivity, with the entry's content
 * handed over through a static field. When no such function is stored, the activity opens the
 * start page and finishes itself. The title comes from the intent extra, falls back to the saved
 * state, and is saved again in onSaveInstanceState.
 */
package pl.drarilor.ecoharmonogram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.appfunction.AppFunctionModel;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionStore;
import pl.drarilor.ecoharmonogram.appfunction.FunctionDataDeserializer;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.listview.SortingListAdapter;
import pl.drarilor.ecoharmonogram.model.SortingModel;
import pl.drarilor.ecoharmonogram.startpage.StartPageActivity;
import pl.drarilor.ecoharmonogram.store.StoreManager;

public class SortingActivity extends BaseActivity {

    private ListView listView;
    private AppFunctionStore appFunctionStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_sorting);

        appFunctionStore = StoreManager.Instance().getAppFunctionStore(this);

        listView = findViewById(R.id.itemsListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortingModel item = (SortingModel) parent.getItemAtPosition(position);
                showDetails(item);
            }
        });

        // Called after listView is found, because filling the list sets its adapter.
        getSavedCommunityData();

        // Null when the intent has no title; saved state is consulted only when the intent title
        // is null or empty.
        String title = (String) getIntent().getSerializableExtra("title");
        if (savedInstanceState != null && (title == null || title.isEmpty())) {
            title = (String) savedInstanceState.getSerializable("title");
        }
        setTitle(title);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (getTitle() != null) {
            bundle.putSerializable("title", getTitle().toString());
        }
    }

    private void showDetails(SortingModel sortingModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SortingActivity.this, HtmlViewerActivity.class);
                // The content goes through a static field, not an intent extra, and is set before
                // startActivity.
                HtmlViewerActivity.bigContent = sortingModel.getContent();
                intent.putExtra("activityTitle", "Opis odpadów");
                startActivity(intent);
            }
        });
    }

    private void getSavedCommunityData() {
        // sorting descriptions are stored under function type "1"
        AppFunctionModel func = appFunctionStore.read().getSingleByFuncType("1");
        if (func != null) {
            List<SortingModel> sortingItems = FunctionDataDeserializer.toSortingModel(func.getData());
            initData(sortingItems);
        } else {
            // finish removes this empty screen, so going back from the start page does not return
            // to it.
            gotoCityProvider();
            finish();
        }
    }

    private void initData(List<SortingModel> items) {
        List<SortingModel> onlyVisibles = new ArrayList<>();
        for (SortingModel item : items) {
            if (item.isVisible()) {
                onlyVisibles.add(item);
            }
        }
        setListData(onlyVisibles);
    }

    private void setListData(List<SortingModel> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sized to the list, so toArray fills this array rather than allocating a new one.
                SortingModel[] sortingArray = new SortingModel[items.size()];
                SortingListAdapter adapter = new SortingListAdapter(SortingActivity.this, items.toArray(sortingArray));
                listView.setAdapter(adapter);
            }
        });
    }

    private void gotoCityProvider() {
        Intent intent = new Intent(SortingActivity.this, StartPageActivity.class);
        startActivity(intent);
    }

}
