/*
 * Lets the user search for a rubbish item and see which sorting types it belongs to. onCreate
 * downloads the community's sorting types into sortingModelList, and onSearchClick then queries by
 * the typed name and, depending on the result count, shows a pick list, the matching destinations
 * or a not-found panel. Destinations are found by matching the item's comma-separated ids against
 * that stored list, and tapping one fetches its content and opens it in HtmlViewerActivity. Each
 * request shows a blocking progress dialog, and list and panel changes are posted with
 * runOnUiThread.
 */
package pl.drarilor.ecoharmonogram.whereToThrow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.model.SortingModel;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.RubbishSortingTypesResponse;
import pl.drarilor.ecoharmonogram.restapi.response.WhereToThrowResponse;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class WhereToThrowActivity extends BaseActivity {

    private RestApiClient apiClient;
    private ScheduleStoreManager storeService;
    /**
     * Starts empty and is replaced only by a successful sorting-types response;
     * showWhereToThrowForModel matches against whatever it holds at that moment.
     */
    private List<SortingModel> sortingModelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_throw);

        apiClient = new RestApiClient(this);
        storeService = ScheduleStoreManager.getInstance(this);
        initSortingModelList();

        // The title comes from the launching intent's "title" extra; if that extra is absent,
        // setTitle receives null.
        String title = (String) getIntent().getSerializableExtra("title");
        setTitle(title);
    }

    private void initSortingModelList() {
        // Without a connection no request is made and no dialog is shown, so sortingModelList
        // stays empty for the life of the screen.
        if(!checkInternetConnection()){
            return;
        }

        // The callback dismisses this dialog first, on both error and success.
        final ProgressDialog progressDialog = ProgressDialog.show(WhereToThrowActivity.this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);

        apiClient.getRubbishSortingTypes(storeService.getCommunityId(), new UiCallback<Void, RubbishSortingTypesResponse>() {
            @Override
            public Void call(RubbishSortingTypesResponse response) {
                progressDialog.dismiss();
                if (response.isError()) {
                    showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message), true);
                } else {
                    // Stored only on success, so the list stays empty after an error.
                    sortingModelList = response.getRubbishSortingTypes();
                }
                return null;
            }
        });
    }

    public void onSearchClick(View v) {
        hideKeyboard();
        // The name is sent as typed, including an empty string; no trimming or length check
        // happens here.
        String rubbishName = getRubbishName();

        final ProgressDialog progressDialog = ProgressDialog.show(WhereToThrowActivity.this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);
        apiClient.getWhereToThrowData(storeService.getCommunityId(), rubbishName, new UiCallback<Void, WhereToThrowResponse>() {
            @Override
            public Void call(WhereToThrowResponse response) {
                progressDialog.dismiss();
                if (response.isError()) {
                    showError(
                            getString(R.string.error__connection_problem_header),
                            getString(R.string.error__connection_problem_message)
                    );
                } else if(response.getRubbishList().size() > 1) {
                    showRubbishList(response.getRubbishList());
                } else if (response.getRubbishList().size() == 1) {
                    RubbishDestinationModel model = response.getRubbishList().get(0);
                    showWhereToThrowForModel(model);
                } else {
                    showRubbishNotFound();
                }

                return null;
            }
        });
    }

    private void showRubbishNotFound() {
        makeVisibleLinearLayoutView(R.id.rubbishNotFound);
    }


    private void showRubbishList(final List<RubbishDestinationModel> items) {
        makeVisibleLinearLayoutView(R.id.rubbishListView);
        final ListView listView = (ListView) findViewById(R.id.rubbishItemsListView);
        // The listener is set at once, while the adapter is posted to the UI thread; a click reads
        // the row's model through the adapter and takes the same detail path as a single result.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                RubbishDestinationModel chosenRubbish = (RubbishDestinationModel) parent.getItemAtPosition(position);
                showWhereToThrowForModel(chosenRubbish);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // toArray fills this pre-sized array, and the adapter keeps it as its backing
                // values.
                RubbishDestinationModel[] array_rubbish_name_list = new RubbishDestinationModel[items.size()];
                RubbishNameListAdapter listAdapter = new RubbishNameListAdapter(WhereToThrowActivity.this, items.toArray(array_rubbish_name_list));
                listView.setAdapter(listAdapter);
            }
        });
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows exactly one of the four panels and hides the other three with GONE; an id outside
     * those four hides all of them.
     */
    private void makeVisibleLinearLayoutView(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout)findViewById(R.id.rubbishHome)).setVisibility(id == R.id.rubbishHome ? View.VISIBLE : View.GONE);
                ((LinearLayout)findViewById(R.id.rubbishListView)).setVisibility(id == R.id.rubbishListView ? View.VISIBLE : View.GONE);
                ((LinearLayout)findViewById(R.id.sortingListView)).setVisibility(id == R.id.sortingListView ? View.VISIBLE : View.GONE);
                ((LinearLayout)findViewById(R.id.rubbishNotFound)).setVisibility(id == R.id.rubbishNotFound ? View.VISIBLE : View.GONE);
            }
        });
    }

    // *****************************************************
    // **************** Detal For Model ********************

    private void showWhereToThrowForModel(RubbishDestinationModel model) {
        // Each comma-separated part is trimmed before comparison, so "2, 5" matches the sorting
        // models whose ids are "2" and "5".
        String[] ids = model.getIds().split(",");
        List<SortingModel> destSortModelList = new ArrayList<>();
        // This loops over sortingModelList, which is still empty if the initial load failed or had
        // not finished.
        for(SortingModel sortingModel : sortingModelList) {
            // Results follow sortingModelList order, not the order of ids, and an id listed twice
            // adds its model twice.
            for(String id : ids) {
                if(id.trim().equals(sortingModel.getId())) {
                        destSortModelList.add(sortingModel);
                }
            }
        }

        // The chosen-name panel is filled before the destination list is shown.
        setRubbishText(model.getName());
        showWhereToThrowList(destSortModelList);
    }

    private void showWhereToThrowList(final List<SortingModel> destSortingList) {
        makeVisibleLinearLayoutView(R.id.sortingListView);
        final ListView listView = (ListView) findViewById(R.id.destinationListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                SortingModel sortingModel = (SortingModel) parent.getItemAtPosition(position);
                requestSortingTypeDetails(sortingModel);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SortingModel[] array = new SortingModel[destSortingList.size()];
                WhereToThrowListAdapter listAdapter = new WhereToThrowListAdapter(WhereToThrowActivity.this, destSortingList.toArray(array));
                listView.setAdapter(listAdapter);
            }
        });
    }

    private void requestSortingTypeDetails(SortingModel sortingModel) {
        final ProgressDialog progressDialog = ProgressDialog.show(WhereToThrowActivity.this, getString(R.string.message__prosze_czekac), getString(R.string.message__pobieram_dane), true);
        // inProgress reports whether the request was started; when it is false, the dialog is
        // closed here and the connection error is shown instead of waiting for the callback.
        final boolean inProgress = apiClient.getRubbishSortingTypeContent(storeService.getCommunityId(), sortingModel.getId(), new UiCallback<Void, String>() {
            @Override
            public Void call(final String response) {
                // Navigation is posted to the UI thread, and the dialog is dismissed right after
                // posting, without waiting for the new screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gotoSortingDetails(response);
                    }
                });
                progressDialog.dismiss();
                return null;
            }
        });

        if(!inProgress){
            progressDialog.dismiss();
            showError(getString(R.string.error__connection_problem_header), getString(R.string.error__connection_problem_message));
        }
    }

    private void gotoSortingDetails(String response) {
        Intent intent = new Intent(WhereToThrowActivity.this, HtmlViewerActivity.class);
        // The content travels through a static field on HtmlViewerActivity rather than an intent
        // extra, so it must be assigned before startActivity.
        HtmlViewerActivity.bigContent = response;
        startActivity(intent);
    }

    private void setRubbishText(final String text) {
        final TextView rubbishTextView = (TextView) findViewById(R.id.choosenRubbishName);
        final LinearLayout choosenRubbishPanel = (LinearLayout) findViewById(R.id.choosenRubbishPanel);
        // The views are looked up on the calling thread and only the updates are posted; the panel
        // is made visible each time and is never hidden by this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rubbishTextView.setText(text);
                choosenRubbishPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    // *****************************************************
    // **************** getter & setter ********************
    // *****************************************************

    public String getRubbishName() {
        // Reads the search input's current text on every call.
        EditText rubbishInput = (EditText) findViewById(R.id.rubbishNameInput);
        return rubbishInput.getText().toString();
    }
}
