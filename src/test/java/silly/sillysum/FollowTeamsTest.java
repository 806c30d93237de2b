/*
 * Robolectric tests of the FollowTeams screen, reached as a user would through MainActivity's
 * options menu while the FeedServer rule runs. open() starts the main screen, lets its feed tasks
 * settle and builds FollowTeams from the intent the menu started. card() scrolls a list position
 * into view, row() picks a team row inside a card, and saved() reads back the JSON that
 * FollowTeams stores per league in myPrefs. Each test makes choices, presses back, which saves
 * them, then opens the screen again to check that the choices are restored.
 */
package silly.sillysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static silly.sillysum.ShowMainScreen.settle;

import Cards.TeamsCard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import feeds.FeedServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class FollowTeamsTest {

    @Rule
    public final FeedServer feeds = new FeedServer();


    /**
     * Opens FollowTeams as the main screen's options menu does.
     */
    private FollowTeams open() throws Exception {
        // Settling first lets the feed tasks of the main screen finish before moving on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // MainActivity ignores which item was chosen, so a bare RoboMenuItem is enough.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem()));
        // The intent MainActivity started is reused to build FollowTeams, as the system would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FollowTeams activity = Robolectric.buildActivity(FollowTeams.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The view of the card at position, scrolled into sight.
     */
    private static ViewGroup card(FollowTeams activity, int position) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.teamsList);
        // A ListView holds views only for visible rows, so the list is scrolled and laid out
        // before the child is fetched.
        list.setSelection(position);
        settle();
        // Children are counted from the first visible row: position 6 with row 4 first visible is
        // child 2.
        return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static ViewGroup row(ViewGroup card, int index) {
        // In the card view, child 0 is the header and child 1 the inner layout, whose children are
        // the team rows.
        return (ViewGroup) ((ViewGroup) card.getChildAt(1)).getChildAt(index);
    }

    private static SharedPreferences prefs() {
        // The same preferences file that MainActivity and FollowTeams read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    private static ArrayList<String> saved(String league) throws Exception {
        ArrayList<String> teams = new ArrayList<>();
        // Stored under "followedTeams_" plus the league name, as
        // {"array":[{"followedTeam":...},...]}.
        JSONObject json = new JSONObject(prefs().getString("followedTeams_" + league, null));
        for (int i = 0; i < json.getJSONArray("array").length(); i++) {
            teams.add(json.getJSONArray("array").getJSONObject(i).getString("followedTeam"));
        }
        return teams;
    }

    @Test
    public void teamsChosenByCheckboxAndRowAreSavedOnBackAndShownAgain() throws Exception {
        FollowTeams activity = open();
        ListView list = (ListView) activity.findViewById(R.id.teamsList);
        // Seven cards: the settings card at position 0, then the league cards.
        assertEquals(7, list.getCount());
        ViewGroup premierLeague = card(activity, 1);
        assertEquals("Premier League", ((TextView) ((ViewGroup) premierLeague.getChildAt(0)).getChildAt(0)).getText());
        ViewGroup arsenal = row(premierLeague, 0);
        assertEquals("Arsenal", ((TextView) arsenal.findViewById(R.id.team)).getText());
        assertNotNull(((ImageView) arsenal.findViewById(R.id.clubIMG)).getDrawable());
        // Rows alternate, white first and light grey second.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) arsenal.getBackground()).getColor());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) row(premierLeague, 1).getBackground()).getColor());
        // Ticking the box itself is one way to follow a team; 384 clicks the whole row instead.
        arsenal.findViewById(R.id.checkBox).performClick();

        ViewGroup hammarby = row(card(activity, 2), 6);
        hammarby.performClick();
        assertTrue(((CheckBox) hammarby.findViewById(R.id.checkBox)).isChecked());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Each followed team is saved as its name followed by its nickname.
        assertEquals(Arrays.asList("Arsenal", "Gunners"), saved("Premier League"));
        assertEquals(Arrays.asList("Hammarby", "Bajen"), saved("Allsvenskan"));
        // A league with nothing ticked is still written, as an empty array.
        assertEquals(new ArrayList<String>(), saved("Serie A"));

        FollowTeams again = open();
        assertTrue(((CheckBox) row(card(again, 1), 0).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) row(card(again, 1), 1).findViewById(R.id.checkBox)).isChecked());
        // The restored choice shows both on the checkbox and in the card's team model.
        assertTrue(((TeamsCard) ((ListView) again.findViewById(R.id.teamsList)).getItemAtPosition(2)).mTeams.get(6).checked);
    }

    @Test
    public void headerMenuChecksAndUnchecksAllTeamsOfItsLeague() throws Exception {
        FollowTeams activity = open();
        // Child 1 of the Serie A header is the button that opens the league's popup menu.
        ViewGroup header = (ViewGroup) card(activity, 6).getChildAt(0);
        header.getChildAt(1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is fed straight to the popup's listener, as a tap on it would be.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_check_all));
        activity.onBackPressed();
        // Checking all saves 21 strings for Serie A, names and nicknames together, among them
        // "Juve".
        assertEquals(21, saved("Serie A").size());
        assertTrue(saved("Serie A").contains("Juve"));

        activity = open();
        header = (ViewGroup) card(activity, 6).getChildAt(0);
        header.getChildAt(1).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_uncheck_all));
        // Unchecking clears the visible boxes at once, before anything is saved.
        assertFalse(((CheckBox) row(card(activity, 6), 3).findViewById(R.id.checkBox)).isChecked());
        activity.onBackPressed();
        assertEquals(new ArrayList<String>(), saved("Serie A"));
    }

    @Test
    public void settingsCardSwitchesAreSavedAndNotificationsOffDisablesTheOthers() throws Exception {
        FollowTeams activity = open();
        ViewGroup settings = card(activity, 0);
        Switch notifications = (Switch) settings.findViewById(R.id.switch1);
        Switch vibrations = (Switch) settings.findViewById(R.id.switch2);
        Spinner frequency = (Spinner) settings.findViewById(R.id.spinner);
        // The spinner opens at 2, the same default as MainActivity's updateFreqID.
        assertEquals(2, frequency.getSelectedItemPosition());
        frequency.setSelection(4);
        // Turning notifications off disables the vibration switch and the frequency spinner, and
        // turning them on again re-enables both.
        notifications.performClick();
        assertFalse(vibrations.isEnabled());
        assertFalse(frequency.isEnabled());
        notifications.performClick();
        assertTrue(vibrations.isEnabled());
        assertTrue(frequency.isEnabled());
        // Ends with vibrations off and notifications off, so all three settings differ from their
        // defaults.
        vibrations.performClick();
        notifications.performClick();
        // Spinner selections are reported through a posted callback, so the looper runs before
        // back saves.
        settle();
        activity.onBackPressed();
        assertFalse(prefs().getBoolean("useNotifications", true));
        assertFalse(prefs().getBoolean("useVibrations", true));
        assertEquals(4, prefs().getLong("updateFreqID", 2));

        settings = card(open(), 0);
        assertFalse(((Switch) settings.findViewById(R.id.switch1)).isChecked());
        // After reopening, the vibration switch starts disabled because notifications were saved
        // as off.
        assertFalse(settings.findViewById(R.id.switch2).isEnabled());
        assertEquals(4, ((Spinner) settings.findViewById(R.id.spinner)).getSelectedItemPosition());
    }
}
