/*
 * Robolectric tests of the notification list and detail screens, run against a local
 * OneSignalServer that serves stubs/onesignal/notifications.jsonl from a free loopback port.
 * Before each test the server starts and the onesignal.url system property is set to its address,
 * and only after that is the activity built. Each test opens the activity, waits with
 * Launcher.waitForAnswer until the please-wait dialog closes, then reads the cards with
 * Launcher.cards or checks visibility, toasts, dialogs, logs and started intents.
 */
package elvano.ayurveda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;

import onesignal.OneSignalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private HttpServer server;
    private String url;
    private NotificationActivity activity;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port. The data path is relative, so the tests must
        // run from the project root.
        server = OneSignalServer.start(0, Path.of("stubs/onesignal/notifications.jsonl"));
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("onesignal.url", url);
    }

    @After
    public void stopStandIn() {
        // Stopping with no delay frees the port before the next test starts its own server.
        server.stop(0);
    }

    private void open() {
        // setup() runs create, start and resume, so the activity is fully live; callers wait for
        // the answer before they read the list.
        activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Each click may start a request, so the test waits until the dialog has closed before it
        // asserts.
        Launcher.waitForAnswer();
    }

    private List<String> cards() {
        return Launcher.cards(activity.findViewById(R.id.notification_recycler_view));
    }

    @Test
    public void listShowsFirstPageOfWellDeliveredNotifications() throws Exception {
        open();
        Launcher.waitForAnswer();
        List<String> cards = cards();
        // The first page gives eight cards, and the team-only test push must not be among them.
        assertEquals(8, cards.size());
        assertEquals("Warm water: Drink warm water on waking.", cards.get(0));
        assertFalse(cards.contains("Test push: Team devices only."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadMore).getVisibility());
    }

    @Test
    public void loadMoreAppendsNextPageUpToAnEntryWithoutHeadings() throws Exception {
        open();
        Launcher.waitForAnswer();
        click(R.id.loadMore);
        List<String> cards = cards();
        // Load More appends one card, Neem at index 8, and the internet card then becomes visible.
        assertEquals(9, cards.size());
        assertEquals("Neem: Neem paste calms itchy skin.", cards.get(8));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internetCard).getVisibility());
    }

    @Test
    public void emptyPageEndsTheWait() throws Exception {
        open();
        Launcher.waitForAnswer();
        click(R.id.loadMore);
        // The second Load More gets an empty page; the dialog must still close and the count stays
        // at nine.
        click(R.id.loadMore);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, cards().size());
    }

    @Test
    public void leavingWhileLoadingDropsTheAnswer() throws Exception {
        // This socket accepts connections but never answers, so the request is still pending when
        // destroy() runs. Closing the socket at the end of the try makes the request fail; the
        // sleep and idle then deliver that failure, and the internet card must stay hidden.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("onesignal.url", "http://127.0.0.1:" + silent.getLocalPort());
            activity = Robolectric.buildActivity(NotificationActivity.class).setup().destroy().get();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.internetCard).getVisibility());
    }

    @Test
    public void noNetworkShowsInternetCardAndRequestsNothing() {
        // Clearing the active network makes the activity see no connection before it opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internetCard).getVisibility());
        assertEquals("Sorry, No Internet Connection", ShadowToast.getTextOfLatestToast());
        // No dialog at all shows that no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestShowsInternetCardAndRefreshNowRetries() throws Exception {
        // An address the server does not serve, so the first load fails.
        System.setProperty("onesignal.url", url + "/down");
        open();
        Launcher.waitForAnswer();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internetCard).getVisibility());
        // The real address is restored before Refresh Now, so the retry gets the first page of
        // eight cards.
        System.setProperty("onesignal.url", url);
        click(R.id.refreshNow);
        assertEquals(8, cards().size());
    }

    @Test
    public void cardAndViewMoreOpenDetailAndLogTipsDetails() throws Exception {
        open();
        Launcher.waitForAnswer();
        // The second card is the Tulsi entry. Tapping the card and tapping its View More button
        // must each open the detail screen with the same extras.
        View card = ((RecyclerView) activity.findViewById(R.id.notification_recycler_view)).getChildAt(1);
        for (View clicked : new View[] {card, card.findViewById(R.id.viewMore)}) {
            // The log is cleared on each pass so that entry 0 is the event from this click; the
            // stub logger writes under the AppEventsLogger tag.
            ShadowLog.clear();
            clicked.performClick();
            // getNextStartedActivity consumes the intent, so the second pass sees only its own.
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Tulsi", intent.getStringExtra("header"));
            assertEquals("Chew tulsi leaves for a sore throat.", intent.getStringExtra("content"));
            assertEquals("notification", intent.getStringExtra("type"));
            assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.startsWith("Tips Details"));
        }
    }

    @Test
    public void detailShowsHeadingAndMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("header", "Tulsi").putExtra("content", "Chew tulsi leaves.");
        // The detail screen is built straight from an intent, so it needs no server.
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertEquals("Tulsi", ((TextView) detail.findViewById(R.id.header)).getText().toString());
        assertEquals("Chew tulsi leaves.", ((TextView) detail.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void upArrowLeavesTheList() {
        open();
        // The up arrow arrives as the android.R.id.home menu item and must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
