/*
 * Checks the sorting guide and the rubbish search against the ServerRule server, after setUp
 * downloads the main address. SortingActivity lists items and opens HtmlViewerActivity for one,
 * whose HTML is read from the static HtmlViewerActivity.bigContent. WhereToThrowActivity fetches
 * the sorting types when it starts, then searches rubbish names and shows either a name list, a
 * destination list or a not-found view. The last test blocks that first fetch to show a search
 * still works without the types.
 */
package pl.drarilor.ecoharmonogram.whereToThrow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.SortingActivity;
import pl.drarilor.ecoharmonogram.model.SortingModel;

@RunWith(RobolectricTestRunner.class)
public class SortingGuideTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The downloaded address supplies the community the guide and search requests are sent
        // for.
        ServerRule.downloadMainAddress();
    }

    @Test
    public void sortingGuideListsTheVisibleItemsAndOpensAnItemsDescription() {
        // The title is passed in the "title" extra the screen reads.
        SortingActivity sorting = ServerRule.launch(SortingActivity.class, new Intent(app, SortingActivity.class).putExtra("title", "Segregacja"));
        ListView list = sorting.findViewById(R.id.itemsListView);

        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Szkło", ((SortingModel) list.getAdapter().getItem(2)).getName());

        shadowOf(list).performItemClick(2);
        // waitForStarted returns the Intent, and its activityTitle extra names the description
        // screen.
        assertEquals("Opis odpadów", ServerRule.waitForStarted(HtmlViewerActivity.class).getStringExtra("activityTitle"));
        // The HTML goes through a static field rather than the Intent, so it is read from
        // HtmlViewerActivity directly.
        assertEquals("<h3>Szkło</h3><p>Wrzucaj: butelki i słoiki bez nakrętek.</p>", HtmlViewerActivity.bigContent);
    }

    private WhereToThrowActivity search(String rubbish) {
        WhereToThrowActivity where = ServerRule.launch(WhereToThrowActivity.class, new Intent(app, WhereToThrowActivity.class).putExtra("title", "Gdzie wyrzucić?"));
        // The search needs the sorting types, so the helper waits for that request before typing.
        ServerRule.waitFor(() -> !rule.server.received("rubbishSortingTypes").isEmpty());
        ((EditText) where.findViewById(R.id.rubbishNameInput)).setText(rubbish);
        where.onSearchClick(null);
        return where;
    }

    @Test
    public void rubbishNamesLeadToTheirDestinationsAndADestinationsContent() {
        // "butelka" matches two rubbish names, so a list of names is shown first.
        WhereToThrowActivity where = search("butelka");
        ListView names = where.findViewById(R.id.rubbishItemsListView);
        ServerRule.waitFor(() -> names.getAdapter() != null && names.isShown());
        assertEquals(2, names.getAdapter().getCount());

        // Picking the second name leads to its one destination.
        shadowOf(names).performItemClick(1);
        ListView destinations = where.findViewById(R.id.destinationListView);
        ServerRule.waitFor(() -> destinations.getAdapter() != null && destinations.isShown());
        assertEquals(1, destinations.getAdapter().getCount());
        assertEquals("Metale i tworzywa sztuczne", ((SortingModel) destinations.getAdapter().getItem(0)).getName());

        shadowOf(destinations).performItemClick(0);
        ServerRule.waitForStarted(HtmlViewerActivity.class);
        assertEquals("<h3>Metale i tworzywa sztuczne</h3><p>Wrzucaj: butelki plastikowe, puszki, kartony po napojach.</p>",
                HtmlViewerActivity.bigContent);
    }

    @Test
    public void singleRubbishNameShowsAllItsDestinationsAndNoneShowsNotFound() {
        // "karton" matches one name, so its two destinations are shown at once.
        WhereToThrowActivity carton = search("karton");
        ListView destinations = carton.findViewById(R.id.destinationListView);
        ServerRule.waitFor(() -> destinations.getAdapter() != null && destinations.isShown());
        assertEquals(2, destinations.getAdapter().getCount());

        // An empty query finds nothing: the not-found view shows and the home view is hidden.
        WhereToThrowActivity unknown = search("");
        ServerRule.waitFor(() -> unknown.findViewById(R.id.rubbishNotFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.rubbishHome).getVisibility());
    }

    @Test
    public void aSearchWithoutTheSortingTypesShowsTheRubbishWithNoDestinations() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after launch.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network during launch, the sorting types are not fetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WhereToThrowActivity where = ServerRule.launch(WhereToThrowActivity.class, new Intent(app, WhereToThrowActivity.class).putExtra("title", "Gdzie wyrzucić?"));
        // The network is back before the search, so the search request itself can be sent.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        ((EditText) where.findViewById(R.id.rubbishNameInput)).setText("karton");
        where.onSearchClick(null);

        ListView destinations = where.findViewById(R.id.destinationListView);
        ServerRule.waitFor(() -> destinations.getAdapter() != null && destinations.isShown());
        // Without the sorting types the rubbish is found but listed with zero destinations.
        assertEquals(0, destinations.getAdapter().getCount());
    }
}
