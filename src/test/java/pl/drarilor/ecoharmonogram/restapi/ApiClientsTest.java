/*
 * Exercises the three REST clients against the server held by ServerRule, using ServerRule.await
 * to turn each callback-style call into a returned response. RestApiClient is taken through town
 * search, street lookup and schedule download in the order the app uses them, and ids from the
 * town response feed the later calls. RestApiClientV1 is checked for parsing community app
 * functions and for storing the update settings as a side effect. RestApiClientV2 is checked for
 * filtering popup news by the last-check timestamp it is given.
 */
package pl.drarilor.ecoharmonogram.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.drarilor.ecoharmonogram.ServerRule;
import pl.drarilor.ecoharmonogram.appfunction.AppFunctionsStoreData;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.restapi.response.AddressResponse;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ModelResponse;
import pl.drarilor.ecoharmonogram.restapi.response.ScheduleResponse;
import pl.drarilor.ecoharmonogram.restapi.response.model.appstatus.AppStatusModel;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.tools.ClientInfo;

@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {

    /**
     * Each test gets a server whose recorded requests are read back by name through
     * rule.server.received.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void restApiClientReadsTownsStreetGroupsAndTheSchedule() throws Exception {
        RestApiClient client = new RestApiClient(context);

        // await passes the lambda a callback c and returns what that callback receives, so the
        // assertions below run on the finished response; the unaccented query "debina" is expected
        // to match "Dębina".
        AddressTownResponse towns = ServerRule.await(c -> client.getCities("debina", c));
        assertEquals(1, towns.getModels().length);
        AddressModel town = towns.getModels()[0].getAddressModel();
        assertEquals("Dębina", town.getCityName());
        assertEquals("10", town.getCommunityId());
        assertTrue(towns.getModels()[0].isStreetNumberRequired());

        // A partial name with house "5" returns street groups instead of a flat list, and the
        // group at index 1 carries street ids "1004".
        AddressResponse groups = ServerRule.await(c -> client.getStreet(town.getCityId(), town.getPeriodId(), "glow", "5", c));
        assertTrue(groups.isGroupsAvailable());
        assertEquals("1004", groups.getGroups()[1].getChoseStreetIds());

        // The full name "Polna" returns two entries of one street that differ by street side.
        AddressResponse streets = ServerRule.await(c -> client.getStreet(town.getCityId(), town.getPeriodId(), "Polna", "5", c));
        assertEquals(2, streets.getModels().length);
        assertEquals("nieparzyste", streets.getModels()[1].getStreetSide());

        // The schedule is requested by street id "1001", community "10" and house "5" with client
        // data built from the chosen town, and the reply names Leśna 5, so the id decides the
        // street.
        ScheduleResponse schedule = ServerRule.await(c -> client.getSchedule("1001", "10", "5",
                ClientInfo.getClientData(context, town), c));
        assertFalse(schedule.isError());
        assertEquals("Leśna", schedule.getAddress().getStreetName());
        assertEquals("5", schedule.getAddress().getStreetNumber());
        assertEquals(6, schedule.getScheduleTypes().length);
        assertEquals("1", schedule.getScheduleTypes()[5].getDoNotShowDates());
        assertTrue(schedule.getSchedules().length > 0);
        // The period is expected to start 30 days before today, so this check follows the date the
        // test runs on.
        assertEquals(java.time.LocalDate.now().minusDays(30).toString(), schedule.getPeriod().getDateFrom());
        // The first getSchedules request must carry the same clientId that ClientInfo returns for
        // this context.
        assertEquals(ClientInfo.getClientId(context), rule.server.received("getSchedules").get(0).get("clientId"));
    }

    @Test
    public void restApiClientV1ReadsTheAppFunctionsAndStoresTheUpdateDefinition() throws Exception {
        RestApiClientV1 client = new RestApiClientV1(context);

        ModelResponse<AppFunctionsStoreData> response = ServerRule.await(c -> client.getCommunityData("10", c));

        assertFalse(response.isError());
        AppFunctionsStoreData functions = response.getModel();
        assertEquals("1", functions.getMainView().getFunctionId());
        assertEquals("20", functions.getMainView().getRight());
        assertEquals("Segregacja", functions.getSingleByFuncType("1").getName());
        assertEquals(16, functions.getAppFunctions().size());
        // updateDays "7" is read from the update status store rather than the response, which
        // shows getCommunityData also saves the update definition.
        assertEquals("7", StoreManager.Instance().getUpdateStatusStore(context).getUpdateData().getUpdateDays());
    }

    @Test
    public void restApiClientV2ReadsPopupNewsPublishedAfterTheLastCheck() throws Exception {
        // The V2 client takes community "10" when it is built, while V1 takes it on each call.
        RestApiClientV2 client = new RestApiClientV2("10", context);

        // The same query with a last-check time before and after all news: news is expected as a
        // popup after 2000 and none after 2999.
        ModelResponse<AppStatusModel> before = ServerRule.await(c -> client.getAppStatus("2000-01-01 00:00:00", "0", c));
        ModelResponse<AppStatusModel> after = ServerRule.await(c -> client.getAppStatus("2999-01-01 00:00:00", "0", c));

        assertTrue(before.getModel().hasPopupNews());
        assertEquals("2", before.getModel().getNews().get(0).funcId);
        assertEquals("1", before.getModel().getNews().get(0).newsId);
        assertFalse(after.getModel().hasPopupNews());
    }
}
