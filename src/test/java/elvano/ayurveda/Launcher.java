package elvano.ayurveda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches NotificationActivity as Android would, under Robolectric, and prints what the
 * screen shows once the API has answered. Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Lets Volley's answer arrive on the main looper until the "please wait" dialog has gone. */
    static void waitForAnswer() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, after which it goes on without failing; if no
        // dialog ever appears, it always takes the full time.
        for (int i = 0; i < 500; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && !dialog.isShowing()) {
                break;
            }
            Thread.sleep(10);
            // Volley hands its answer to the main looper, which Robolectric runs only when idled
            // here, so sleeping alone would never deliver it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs what was posted after the dialog closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list through each card and gives its "heading: message" as shown. */
    static List<String> cards(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // An off-screen row has no view holder until it is scrolled to and laid out, so the
            // lookup below would give null.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            cards.add(((TextView) card.findViewById(R.id.heading)).getText() + ": "
                    + ((TextView) card.findViewById(R.id.push_message)).getText());
        }
        return cards;
    }

    @Test
    public void start() throws InterruptedException {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitForAnswer();
        for (String card : cards(activity.findViewById(R.id.notification_recycler_view))) {
            System.out.println(card);
        }
        System.out.println("Load More shown: " + (activity.findViewById(R.id.loadMore).getVisibility() == View.VISIBLE));
        System.out.println("Internet card shown: " + (activity.findViewById(R.id.internetCard).getVisibility() == View.VISIBLE));
    }
}
