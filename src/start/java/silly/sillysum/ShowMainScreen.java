package silly.sillysum;

import static org.robolectric.Shadows.shadowOf;

import Cards.SillyCard;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import feeds.FeedServer;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against the feed stand-in and prints what the main screen
 * lists, scrolled to the end: each card's title, date and tags. Run: mvn -q test -Dtest=ShowMainScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    /**
     * Runs the main looper, frames included, until no background task is left and nothing more is posted.
     */
    public static void settle() throws InterruptedException {
        // UpdateData and the list's loading both run on this pool.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Needs three quiet rounds in a row, and gives up after 1000 rounds.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A task counts as completed before its result runs on the main looper, so one quiet
            // round is not enough.
            quiet = pool.getTaskCount() == pool.getCompletedTaskCount() ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /**
     * The main screen's news list.
     */
    public static ListView newsList(MainActivity activity) {
        // The list is the content frame's only child, set by setContentView.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Scrolls to the last card, which brings the pending row into view, until no more cards are
     * appended.
     */
    public static ListView scrollToEnd(MainActivity activity) throws InterruptedException {
        ListView list = newsList(activity);
        // Starting at -1 forces one pass. The loop stops when a round adds no rows.
        for (int count = -1; count != list.getCount(); ) {
            count = list.getCount();
            // count - 2 is the last card, just above the pending row. max covers a list of zero or
            // one rows.
            list.setSelection(Math.max(0, count - 2));
            settle();
        }
        return list;
    }

    @Rule
    public final FeedServer feeds = new FeedServer();

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ListView list = scrollToEnd(activity);
        for (int i = 0; i < list.getCount(); i++) {
            SillyCard card = (SillyCard) list.getItemAtPosition(i);
            System.out.println(card.dateString + "  " + card.mainTitle + "  " + card.tags);
        }
    }
}
