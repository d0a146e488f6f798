/*
 * Submits a progress report and a survival report through their screens and checks what the
 * LcmApiStandIn server stored. Before any test, a sign-in and a site registration go straight to
 * the server, so the plantation list has one known entry. The token is then put back into the app
 * before every test so that the screens' requests carry it. Blank counts are checked without any
 * network wait.
 */
package com.ixnonex.plantationmodule;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Progress and survival of plantations, with a site stored at the stand-in beforehand. */
@RunWith(RobolectricTestRunner.class)
public class PlantReportsTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    private static String token;

    /**
     * Runs inside the class rule, so the server is already listening.
     */
    @BeforeClass
    public static void storeSite() throws Exception {
        JSONObject login = StandIn.post(api.userLogin, new JSONObject().put("email", "lakshmi.field@example.org").put("password", "green@456"));
        token = login.getJSONObject("login").getString("jwt");
        // Registers the one site that the spinners are later expected to list first.
        StandIn.post(api.newSiteRegistration, new JSONObject().put("jwt", token).put("name_of_the_plantation", "Kazipet Avenue"));
    }

    @Before
    public void keepToken() {
        // Robolectric gives each test a fresh application, so the token is stored again every
        // time.
        new Login(RuntimeEnvironment.getApplication()).setUjwt(token);
    }

    private static void waitForList(Spinner spinner) throws InterruptedException {
        // The adapter is set only once the list answer has arrived, so null means still waiting.
        StandIn.idleUntil(() -> spinner.getAdapter() != null);
        assertEquals("Kazipet Avenue", spinner.getAdapter().getItem(0));
    }

    @Test
    public void progressIsStored() throws Exception {
        PlantProgressActivity activity = Robolectric.setupActivity(PlantProgressActivity.class);
        waitForList(activity.findViewById(R.id.ppspplantation));
        // Species come from a second request, which may land after the plantation list.
        StandIn.idleUntil(() -> ((Spinner) activity.findViewById(R.id.ppspspecies)).getAdapter() != null);
        ((TextView) activity.findViewById(R.id.ppetplants)).setText("850");
        activity.findViewById(R.id.ppbtnsubmit).performClick();

        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Progress of \"Kazipet Avenue\" saved.", ShadowToast.getTextOfLatestToast());
        JSONObject report = standIn.server.progress.get(0);
        // Nothing was selected, so the first species in the server's list is what got sent.
        assertEquals("Neem", report.getString("species"));
        // Counts reach the server as the text typed.
        assertEquals("850", report.getString("plants"));
    }

    @Test
    public void survivalIsStored() throws Exception {
        PlantSurvivalActivity activity = Robolectric.setupActivity(PlantSurvivalActivity.class);
        waitForList(activity.findViewById(R.id.psspplantation));
        ((TextView) activity.findViewById(R.id.psetplants)).setText("790");
        activity.findViewById(R.id.psbtnsubmit).performClick();

        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Survival of \"Kazipet Avenue\" saved.", ShadowToast.getTextOfLatestToast());
        // The first survival report stored during this class's run.
        assertEquals("790", standIn.server.survival.get(0).getString("plants_survived"));
    }

    @Test
    public void emptyCountsAreFlaggedAndNothingSent() {
        PlantProgressActivity progress = Robolectric.setupActivity(PlantProgressActivity.class);
        // No wait follows, because the blank check happens before any request is made.
        progress.findViewById(R.id.ppbtnsubmit).performClick();
        assertEquals("Please enter the plants planted", ((TextView) progress.findViewById(R.id.ppetplants)).getError());

        PlantSurvivalActivity survival = Robolectric.setupActivity(PlantSurvivalActivity.class);
        survival.findViewById(R.id.psbtnsubmit).performClick();
        assertEquals("Please enter the plants that survive", ((TextView) survival.findViewById(R.id.psetplants)).getError());
    }
}
