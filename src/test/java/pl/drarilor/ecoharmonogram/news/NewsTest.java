/*
 * Robolectric tests of news, shown either as a list screen fed by the rule's server or as a popup
 * dialog on the dashboard. List data arrives asynchronously, so the tests poll with
 * ServerRule.waitFor before asserting. The popup is found under the empty fragment tag. Its go
 * button is checked by waiting for the started ScheduleActivity and reading its title.
 */
package pl.drarilor.ecoharmonogram.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.ScheduleActivity;
import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.CommunityDataModel;
import pl.drarilor.ecoharmonogram.store.CommunityDataStoreService;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.news.dialog.NewsDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.downloadMainAddress();
    }

    @Test
    public void newsListShowsTheCommunitysNewsAndOpensAnItem() {
        NewsListActivity news = ServerRule.launch(NewsListActivity.class, new Intent(app, NewsListActivity.class)
                .putExtra("title", "Aktualności").putExtra("FUNCTIONAL_ID", "9"));
        ListView list = news.findViewById(R.id.newsListView);
        // The adapter is set only once the news request returns, so the test waits for it before
        // counting rows.
        ServerRule.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Zbiórka elektrośmieci", ((NewsModel) list.getAdapter().getItem(1)).getHeader());
        // The rule's server records the parameters of each request by action name. The funcId it
        // received is the FUNCTIONAL_ID extra passed in the intent above.
        assertEquals("9", rule.server.received("getNewsForCommunity").get(0).get("funcId"));

        shadowOf(list).performItemClick(1);
        ServerRule.waitForStarted(HtmlViewerActivity.class);
        // Clicking the second row opens the HTML viewer with that item's content in the static
        // bigContent field.
        assertEquals("<p>Zbiórka elektrośmieci odbędzie się w sobotę przy szkole.</p>", HtmlViewerActivity.bigContent);
    }

    @Test
    public void aCommunityNewsPageIsOpenedInsteadOfTheList() {
        CommunityDataStoreService store = StoreManager.Instance().getCommunityDataStoreService(app);
        CommunityDataModel data = store.readCommunityData();
        data.setNewsUrl(rule.server.url() + "/pages/news");
        // Storing a news URL in the community data makes the list screen open that page instead of
        // loading items.
        store.saveCommunityData(data);
        int dialogs = ShadowDialog.getShownDialogs().size();

        ServerRule.launch(NewsListActivity.class, new Intent(app, NewsListActivity.class).putExtra("title", "Aktualności"));

        assertEquals(rule.server.url() + "/pages/news", ServerRule.waitForStarted(HtmlViewerActivity.class).getStringExtra("htmlUrl"));
        // The number of shown dialogs is unchanged, so opening the page directly shows no dialog
        // on top.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void popupNewsOnTheDashboardGoesToItsFunction() {
        WebDashboardActivity dashboard = ServerRule.open(WebDashboardActivity.class);
        ServerRule.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("") instanceof NewsDialog);

        NewsDialog popup = (NewsDialog) dashboard.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("<p>W okresie świątecznym odbiory przesuwają się o jeden dzień.</p>", popup.model.getContent());
        popup.getDialog().findViewById(R.id.goButtonId).performClick();

        assertEquals("Kalendarz", ServerRule.waitForStarted(ScheduleActivity.class).getStringExtra("title"));
    }

    @Test
    public void popupNewsRecreatedWithItsDashboardStillShowsAndGoes() {
        // The activity is built through a controller here rather than ServerRule.open, so the same
        // instance can be recreated below.
        ActivityController<WebDashboardActivity> controller = Robolectric.buildActivity(WebDashboardActivity.class).setup();
        ServerRule.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("") instanceof NewsDialog);

        controller.recreate();

        // After recreate the fragment manager restores the dialog under the same tag, and the
        // content and go action must still work from the restored copy.
        NewsDialog popup = (NewsDialog) controller.get().getSupportFragmentManager().findFragmentByTag("");
        assertEquals("<p>W okresie świątecznym odbiory przesuwają się o jeden dzień.</p>", popup.model.getContent());
        popup.getDialog().findViewById(R.id.goButtonId).performClick();
        assertEquals("Kalendarz", ServerRule.waitForStarted(ScheduleActivity.class).getStringExtra("title"));
    }
}
