/*
 * Robolectric tests of the main screen against the feeds the FeedServer rule provides. start()
 * builds MainActivity and settles until its feed tasks are done, and the ShowMainScreen helpers
 * find the list and scroll it until nothing more is appended. The tests check order and paging,
 * link and tag clicks, items without a readable date, a failed fetch and the rate dialog, which
 * depends on launch data in the "apprater" preferences.
 */
package silly.sillysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static silly.sillysum.ShowMainScreen.newsList;
import static silly.sillysum.ShowMainScreen.scrollToEnd;
import static silly.sillysum.ShowMainScreen.settle;

import Cards.SillyCard;

import RSS.UpdateData;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import feeds.FeedServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final FeedServer feeds = new FeedServer();


    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            SillyCard card = (SillyCard) list.getItemAtPosition(i);
            // The pending row has no card, so it appears as null.
            titles.add(card == null ? null : card.mainTitle);
        }
        return titles;
    }

    @Test
    public void listsAllFeedsNewestFirstAppendingAsItScrolls() throws Exception {
        MainActivity activity = start();
        ListView list = newsList(activity);
        // The first load gives ten cards, with the pending row after them.
        assertEquals("ten cards, then the pending row", 11, list.getCount());
        assertNull(list.getItemAtPosition(10));

        // Once all 12 items are appended the pending row is gone, and the order runs across all
        // feeds.
        scrollToEnd(activity);
        assertEquals(Arrays.asList("PSG tog ligaledningen", "Hammarby värvar mittfältare",
                "Real Madrid krossade Sevilla", "Liverpool vände mot Chelsea", "Kaptenen förlänger",
                "Förlust för Arsenal", "Juve tappade poäng i derbyt", "Bayern vidare i cupen",
                "Inter vann derbyt", "Ny tränare i Malmö", "Anfallare såld", "Blåvitt presenterar truppen"),
                titles(list));
        SillyCard first = (SillyCard) list.getItemAtPosition(0);
        assertEquals(Arrays.asList("Fotbollskanalen", "Ligue 1", "Paris Saint-Germain", "Marseille"), first.tags);
        assertEquals("fotbollskanalen", first.site);
        assertEquals("Elfsborg har sålt sin skyttekung till Nederländerna.",
                ((SillyCard) list.getItemAtPosition(10)).mText);
    }

    @Test
    public void clickingACardOpensItsLink() throws Exception {
        MainActivity activity = start();
        ListView list = scrollToEnd(activity);
        // Position 0 is the newest item, whose link is expected in the view intent.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.fotbollskanalen.se/301/", opened.getDataString());
    }

    @Test
    public void clickingATagListsOnlyItsNewsUntilBack() throws Exception {
        MainActivity activity = start();
        ListView list = newsList(activity);
        // Child 1 is the second card; tapping its second tag leaves four items.
        View tag = list.getChildAt(1).findViewById(R.id.secondTag);
        tag.performClick();
        settle();
        scrollToEnd(activity);
        assertEquals(Arrays.asList("Hammarby värvar mittfältare", "Kaptenen förlänger", "Anfallare såld",
                "Blåvitt presenterar truppen"), titles(list));

        // Back with a filter set shows all 12 items again and does not finish the activity.
        activity.onBackPressed();
        scrollToEnd(activity);
        assertFalse(activity.isFinishing());
        assertEquals(12, list.getCount());
    }

    @Test
    public void newsWithoutAReadableDateGoesLast() throws Exception {
        MainActivity activity = start();
        // A fourth feed added by hand brings two items whose dates cannot be read, making 14 in
        // all.
        new UpdateData(activity).execute("http://www.undated.se/rss");
        settle();
        List<String> titles = titles(scrollToEnd(activity));
        assertEquals(14, titles.size());
        assertEquals("PSG tog ligaledningen", titles.get(0));
        // Both come after every dated item.
        assertEquals(Arrays.asList("Datum i annat format", "Inget datum"), titles.subList(12, 14));
    }

    @Test
    public void tellsWhenAFeedCannotBeFetched() throws Exception {
        // Takes a free port and closes it, so the HTTP proxy port points where nothing listens and
        // every fetch fails.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        start();
        assertEquals("Kunde inte hämta nyheterna, kontrollera internetanslutningen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogFromTheSeventhLaunchAfterThreeDaysUntilDeclined() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
        // Six earlier launches, the first four days ago, make this start the seventh.
        context.getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 6).putLong("date_firstlaunch", fourDaysAgo).commit();
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> buttons = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(buttons, "Nej tack!", View.FIND_VIEWS_WITH_TEXT);
        ((Button) buttons.get(0)).performClick();
        assertFalse(dialog.isShowing());

        start();
        // The next launch shows no new dialog, so only the declined one was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noRateDialogBeforeThreeDaysHavePassed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same count with the first launch just now is under three days, so no dialog appears.
        context.getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
