/*
 * Robolectric tests of the repeating alarm that MainActivity sets on resume and of the
 * ServiceNotification service it starts. runScheduledService opens the main screen, takes the
 * intent saved in the scheduled alarm's PendingIntent, and starts the service with it. It then
 * settles the looper up to 100 times until a notification shows, plus once more. follow() writes
 * followed teams with Decode.encodeTeams under the key that FollowTeams uses, so a test can pick
 * teams without opening that screen.
 */
package silly.sillysum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static silly.sillysum.ShowMainScreen.settle;

import JSON.Decode;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import feeds.FeedServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import receivers.ServiceNotification;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public final FeedServer feeds = new FeedServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences file that MainActivity and the service read.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);


    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Runs the service that the scheduled alarm starts and waits for what it posts.
     */
    private ShadowNotificationManager runScheduledService() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The alarm's operation is the PendingIntent MainActivity built; its saved intent targets
        // ServiceNotification.
        Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(ServiceNotification.class, intent).create().startCommand(0, 1);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // With nothing to post, this runs all 100 rounds before returning an empty manager.
        for (int i = 0; i < 100 && notifications.size() == 0; i++) {
            settle();
        }
        settle();
        return notifications;
    }

    private void follow(String league, String... teams) {
        prefs.edit().putString("followedTeams_" + league,
                new Decode().encodeTeams(new ArrayList<>(Arrays.asList(teams)))).commit();
    }

    @Test
    public void serviceIsScheduledAtTheChosenFrequencyOnlyWhileNotificationsAreOn() throws Exception {
        // Frequency index 3 must yield 180 minutes, that is 180 * 60 * 1000 = 10,800,000 ms.
        prefs.edit().putLong("updateFreqID", 3).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(180 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(ServiceNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        prefs.edit().putBoolean("useNotifications", false).commit();
        // Pause and resume call onResume again, which now cancels the alarm.
        main.pause().resume();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void serviceRunPostsNewsOfFollowedTeamsVibratingOnlyWhenChosen() throws Exception {
        // With no team followed, no notification is posted.
        assertEquals("no team followed", 0, runScheduledService().size());

        follow("Premier League", "Liverpool");
        prefs.edit().putBoolean("useVibrations", false).commit();
        // Following Liverpool yields one notification, whose title and text come from that team's
        // news item.
        Notification quiet = runScheduledService().getAllNotifications().get(0);
        assertEquals("Liverpool vände mot Chelsea", quiet.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Liverpool vann med 2–1 efter två sena mål på Anfield.",
                quiet.extras.getString(Notification.EXTRA_TEXT));
        // With vibrations off, no vibration pattern is set.
        assertNull(quiet.vibrate);

        prefs.edit().putBoolean("useVibrations", true).commit();
        ShadowNotificationManager notifications = runScheduledService();
        assertEquals(1, notifications.size());
        // With vibrations on, the one notification carries this vibration pattern.
        assertArrayEquals(new long[]{10, 200, 200, 500}, notifications.getAllNotifications().get(0).vibrate);
    }

    @Test
    public void tappingTheNotificationOpensItsLink() throws Exception {
        // The team is followed by name and nickname, as FollowTeams saves it.
        follow("Allsvenskan", "IFK Göteborg", "Blåvitt");
        Notification notification = runScheduledService().getAllNotifications().get(0);
        assertEquals("named, not nicknamed, in the text", "Blåvitt presenterar truppen",
                notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent relaunches MainActivity with the article link in the extra that
        // onCreate reads.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // onCreate opens that link at once with a view intent.
        assertEquals("http://www.fotbollskanalen.se/304/", opened.getDataString());
    }
}
