/*
 * Shows the news items of the three feeds as a card list. onCreate puts a CardArrayAdapter,
 * wrapped by SillyAdapter, into a CardListView and starts one UpdateData task per feed. Each task
 * hands its items to updatedData, which builds a card per item and calls showNews. showNews
 * filters by the chosen tag, sorts, empties the card adapter and restarts appending, and
 * loadNewCards then adds the cards to the adapter ten at a time. onResume sets or cancels the
 * repeating alarm for ServiceNotification from the saved preferences, and the options menu opens
 * FollowTeams.
 */
package silly.sillysum;

import Cards.SillyAdapter;
import Cards.SillyCard;

import NewsEntry.News;

import RSS.UpdateData;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.Collections;

import receivers.ServiceNotification;

/**
 * Lists the news of all feeds as cards, newest first, loading more as the list is scrolled.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * onCreate starts one UpdateData task per entry, so adding a URL here adds a feed.
     */
    public static final String[] sites = {
            "http://www.aftonbladet.se/rss.xml",
            "http://www.expressen.se/rss/fotboll",
            "http://www.fotbollskanalen.se/rss/"};
    /**
     * The most cards that one loadNewCards call adds to the adapter.
     */
    private static final int CARDS_PER_LOAD = 10;

    /**
     * The cards of the news shown, all of them or those with the chosen tag, newest first.
     */
    public final ArrayList<SillyCard> shownCards = new ArrayList<>();
    /**
     * allNews and allCards run in parallel: index i of each belongs to the same item, because
     * updatedData adds to both in the same loop pass. showNews relies on this to pick cards by
     * testing the News at the same index.
     */
    private final ArrayList<News> allNews = new ArrayList<>();
    private final ArrayList<SillyCard> allCards = new ArrayList<>();
    /**
     * null means no filter. A tag click sets it and back clears it.
     */
    private String shownTag = null;
    /**
     * Holds only the cards appended so far, not all of shownCards.
     */
    private CardArrayAdapter cardArrayAdapter;
    private SillyAdapter sillyAdapter;

    /**
     * One listener is shared by every card. The tapped label's text, trimmed, becomes the filter
     * that showNews passes to News.haveTag.
     */
    private final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shownTag = ((TextView) view).getText().toString().trim();
            showNews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be null, so the custom view is set only when there is one.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar, null));
        }
        // Starts empty; cards enter it only through loadNewCards.
        cardArrayAdapter = new CardArrayAdapter(this, new ArrayList<Card>());
        sillyAdapter = new SillyAdapter(this, cardArrayAdapter);
        CardListView cardListView = new CardListView(this);
        cardListView.setAdapter(sillyAdapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's item, cast to SillyCard, supplies the link that openLink hands
                // to ACTION_VIEW.
                openLink(((SillyCard) adapterView.getItemAtPosition(position)).link);
            }
        });
        setContentView(cardListView);

        AppRater.app_launched(this);
        // Each feed is fetched in its own task, so updatedData and the rebuild run once per feed
        // as results arrive.
        for (String site : sites) {
            new UpdateData(this).execute(site);
        }
        // A launch from a notification carries the article link in this extra, and the link is
        // opened on top of the list.
        String notificationLink = getIntent().getStringExtra("notification_intent");
        if (notificationLink != null) {
            openLink(notificationLink);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so settings changed in FollowTeams take effect on return.
        scheduleNotifications();
    }

    /**
     * Runs ServiceNotification at the chosen update frequency while notifications are on.
     */
    private void scheduleNotifications() {
        SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same component, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent
        // each time. An alarm set with it therefore replaces the earlier one, and cancel finds it.
        PendingIntent service = PendingIntent.getService(this, 0,
                new Intent(this, ServiceNotification.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Notifications count as on until the preference is set.
        if (prefs.getBoolean("useNotifications", true)) {
            int[] minutes = getResources().getIntArray(R.array.update_frequency_minutes);
            // updateFreqID is an index into update_frequency_minutes, defaulting to 2. With ID 3
            // and 180 minutes there, the interval is 180 * 60 * 1000 = 10,800,000 ms. The first
            // run comes one interval from now, not at once.
            long interval = minutes[(int) prefs.getLong("updateFreqID", 2)] * 60 * 1000L;
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + interval, interval, service);
        } else {
            alarmManager.cancel(service);
        }
    }

    private void openLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Copies each News item's fields into a new card, tags the card with the feed it came from,
     * and keeps both the item and the card.
     */
    public void updatedData(ArrayList<News> news, String site) {
        for (News n : news) {
            SillyCard card = new SillyCard(this);
            card.mainTitle = n.getTitle();
            card.mText = n.getText();
            card.date = n.getPubDate();
            card.dateString = n.getPubDateCard();
            card.tags = n.getTags();
            card.link = n.getLink();
            card.site = site;
            card.setClickListener(tagClickListener);
            allNews.add(n);
            allCards.add(card);
        }
        // Rebuilds so that the new items merge into the sorted list.
        showNews();
    }

    /**
     * Starts the list again with the cards of the news that have the chosen tag, or all of them.
     */
    private void showNews() {
        shownCards.clear();
        for (int i = 0; i < allNews.size(); i++) {
            if (shownTag == null || allNews.get(i).haveTag(shownTag)) {
                shownCards.add(allCards.get(i));
            }
        }
        // Reverses SillyCard's own ordering; SillyCard's compareTo decides what comes first.
        Collections.sort(shownCards, Collections.<SillyCard>reverseOrder());
        // Emptying the adapter and restarting appending makes the list load again from the first
        // shown card.
        cardArrayAdapter.clear();
        sillyAdapter.restartAppending();
    }

    /**
     * Adds shownCards from index from up to ten further cards, stopping at the end. With 12 shown,
     * from 10 adds indices 10 and 11, and from 12 adds nothing.
     */
    public void loadNewCards(int from) {
        for (int i = from; i < shownCards.size() && i < from + CARDS_PER_LOAD; i++) {
            cardArrayAdapter.add(shownCards.get(i));
        }
    }

    public void noInternet() {
        // Long toast, in Swedish, saying the news could not be fetched and asking the user to
        // check the connection.
        Toast.makeText(this, "Kunde inte hämta nyheterna, kontrollera internetanslutningen.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Back first drops the tag filter; only back with no filter leaves the screen.
        if (shownTag != null) {
            shownTag = null;
            showNews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only item. onOptionsItemSelected does not look at which item was chosen, so any
        // selection opens FollowTeams.
        menu.add("Följ lag");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, FollowTeams.class));
        return true;
    }
}
