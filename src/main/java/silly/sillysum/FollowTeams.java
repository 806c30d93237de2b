/*
 * Shows an editable list of cards: a settings card first, then one team card per league from the
 * leagues resource, each loaded with the teams saved under "followedTeams_" plus the league name.
 * Checkbox clicks update the matching team's checked flag in memory only. Nothing is written until
 * the user goes back, with the back key or any action bar item; onBackPressed then encodes each
 * card's checked teams and the settings into "myPrefs". The code relies on card positions
 * throughout: index 0 is the settings card and every later index is a TeamsCard.
 */
package silly.sillysum;

import Cards.SettingsCard;
import Cards.TeamsCard;
import Cards.TeamsCardHeader;

import JSON.Decode;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class FollowTeams extends ActionBarActivity {

    /**
     * Holds the cards in display order; the save and checkbox code read them back from it by
     * index.
     */
    private CardArrayAdapter cardArrayAdapter;
    private final Decode decode = new Decode();
    private SharedPreferences sharedPreferences;
    @Override
    @TargetApi(21)
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Uses ==, so the Explode exit transition is set only on API 21 itself.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Explode());
        }
        setContentView(R.layout.team_layout);
        sharedPreferences = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar, null);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(v);
        }

        ArrayList<Card> cards = new ArrayList<>();
        String[] leagues = getResources().getStringArray(R.array.leagues);
        for (String league : leagues) {
            // "tomt" is the default when nothing is stored for this league, and in that case the
            // card is built without saved teams.
            String followedTeams = sharedPreferences.getString("followedTeams_" + league, "tomt");
            TeamsCard card;
            if (!followedTeams.equals("tomt")) {
                card = new TeamsCard(this, league, decode.decodeTeams(followedTeams));
                card.addCardHeader(new CardHeader(this));
                card.init();
                cards.add(card);
            } else {
                card = new TeamsCard(this, league);
                card.addCardHeader(new CardHeader(this));
                card.init();
                cards.add(card);
            }
        }
        SettingsCard settingsCard = new SettingsCard(this);
        TeamsCardHeader cardHeader = new TeamsCardHeader(this);
        cardHeader.setTitle("Inställningar");
        settingsCard.addCardHeader(cardHeader);
        // The settings card is inserted at index 0 after the loop, which shifts the league cards
        // to 1..n; the loops that start at 1 rely on this.
        cards.add(0,settingsCard);
        cardArrayAdapter = new CardArrayAdapter(this,cards);
        // Set to 2, matching the two card classes in the list.
        cardArrayAdapter.setInnerViewTypeCount(2);
        CardListView cardListView = (CardListView) findViewById(R.id.teamsList);
        if (cardListView != null) {cardListView.setAdapter(cardArrayAdapter);}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action bar item, including home-as-up, goes through the save path in
        // onBackPressed.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Rebuilds each league's followed list from scratch. A checked team adds its name and,
        // when it has one, its nickname, and the result replaces the stored string for that
        // league, so unchecked teams drop out.
        for (int i = 1; i < cardArrayAdapter.getCount(); i++) {
            TeamsCard c = (TeamsCard) cardArrayAdapter.getItem(i);
            c.followedTeams = new ArrayList<>();
            for (int k = 0; k < c.mTeams.size(); k++) {
                TeamsCard.Team t = c.mTeams.get(k);
                if (t.checked) {
                    c.followedTeams.add(t.team);
                    if(t.nickname != null){
                        c.followedTeams.add(t.nickname);
                    }
                }
            }
            editor.putString("followedTeams_" + c.league, decode.encodeTeams(c.followedTeams));
        }
        // Position 0 is the settings card added in onCreate; its fields become the notification,
        // vibration and update-frequency settings.
        SettingsCard settingsCard = ((SettingsCard) cardArrayAdapter.getCardListView().getItemAtPosition(0));
        editor.putBoolean("useNotifications",settingsCard.useNotifications);
        editor.putBoolean("useVibrations",settingsCard.useVibrations);
        editor.putLong("updateFreqID",settingsCard.selected);
        editor.apply();
        ImageView img = (ImageView) findViewById(R.id.topLogo);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(img.getLayoutParams());
        float scale = getResources().getDisplayMetrics().density;
        // Margins are given in dp and scaled by screen density; at density 2.0 they become 0, 10,
        // 300 and 10 pixels.
        lp.setMargins((int) (0 * scale), (int) (5 * scale), (int) (150 * scale), (int) (5 * scale));
        img.setLayoutParams(lp);
        super.onBackPressed();
    }

    /**
     * No menu is inflated; it only applies the same logo margins as onBackPressed and returns
     * true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        ImageView img = (ImageView) findViewById(R.id.topLogo);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(img.getLayoutParams());
        float scale = getResources().getDisplayMetrics().density;
        lp.setMargins((int) (0 * scale), (int) (5 * scale), (int) (150 * scale), (int) (5 * scale));
        img.setLayoutParams(lp);
        return true;
    }

    /**
     * The checkbox carries its league in the IME action label and its team index in the IME action
     * id. The loop stops at the first card whose league matches and sets that team's checked flag.
     * A label that matches no card changes nothing.
     */
    public void onCheckboxClicked(View view) {
        CheckBox c = (CheckBox) view;
        boolean checked = c.isChecked();
        Boolean found = false;
        String label = c.getImeActionLabel().toString();
        int id = c.getImeActionId();
        for (int i = 1; i < cardArrayAdapter.getCount()&&!found; i++) {
           TeamsCard card = ((TeamsCard) cardArrayAdapter.getItem(i));
            if (card.league.equals(label)) {
                card.mTeams.get(id).checked = checked;
                found = true;
            }
        }
    }
}
