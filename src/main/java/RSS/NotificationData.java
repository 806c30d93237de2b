/*
 * Runs as an AsyncTask that fetches one RSS feed off the main thread and posts a notification for
 * items that mention a followed team. doInBackground derives the site name from the URL and
 * downloads the feed. onPostExecute then parses the feed with ParseRSS, tags each item through
 * findNewTags, and compares the tags with the followed teams stored per league in the "myPrefs"
 * preferences. The site field is written in the background step and read in onPostExecute, so it
 * depends on that order.
 */
package RSS;

import JSON.Decode;

import NewsEntry.News;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import silly.sillysum.MainActivity;
import silly.sillysum.R;

public class NotificationData extends AsyncTask<String, Void, String> {

    private final Decode d = new Decode();
    private final Context context;
    private final SharedPreferences sharedPreferences;
    /**
     * The host label taken from the feed URL, such as "expressen". ParseRSS uses it to choose
     * which stored dates to compare against.
     */
    private String site;

    public NotificationData(Context c) {
        this.context = c;
        this.sharedPreferences = c.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... string) {

        String s = string[0];
        String sitepart = s.substring(s.indexOf(".")+1);
        this.site = sitepart.substring(0, sitepart.indexOf("."));

        return new GetRSSData().getData(s);
    }

    @Override
    protected void onPostExecute(String rssFeed) {

        // "noData" is what GetRSSData returns when the download fails; any other text is parsed.
        // An empty result list posts nothing.
        if (!rssFeed.equals("noData")) {
            ArrayList<News> s = new ParseRSS().parseXML(rssFeed, site, sharedPreferences, 1);
            if (s.size() > 0) {
                Log.d("NotificationData", "Should come a notification since we have a ArrayList with size:" + s.size());
                findNewsWithFollowedTeamAndPostNotification(s);
            }
        }
    }

    void findNewsWithFollowedTeamAndPostNotification(ArrayList<News> s) {

        // Followed teams are stored per league under "followedTeams_" plus the league name, in the
        // format Decode writes. A missing key yields the default "tomt", which decodeTeams turns
        // into an empty list.
        String[] leagues = this.context.getResources().getStringArray(R.array.leagues);

        ArrayList<String> allTeams = new ArrayList<>();

        for (String league : leagues) {
            ArrayList<String> followedTeams = d.decodeTeams(sharedPreferences.getString("followedTeams_" + league, "tomt"));
            allTeams.addAll(followedTeams);
        }


        // Tags are compared by exact, case-sensitive equality. An item triggers one
        // pushNotification call per matching tag. Every notification uses id 0, so each one
        // replaces the previous one and only the last remains visible.
        for (News news : s) {
            news.setTags(findNewTags(news, news.getTags()));

            for(String tag : news.getTags()) {
                if (allTeams.contains(tag)) {
                    pushNotification(news);
                }
            }
        }

    }

    /**
     * Builds a notification from the item's title and text. It vibrates with the pattern
     * {10,200,200,500} (wait 10 ms, vibrate 200, pause 200, vibrate 500) only when "useVibrations"
     * is true, which is the default. Tapping the notification opens MainActivity with the item's
     * link in the "notification_intent" extra.
     */
    void pushNotification(News n) {

        long[] vibrationPattern = {10, 200, 200, 500};

        NotificationCompat.Builder mBuilder;
        Boolean vibrate = sharedPreferences.getBoolean("useVibrations", true);
        Log.d("NotificationData", "Pushing notification with vibration set to: " + vibrate);
        if (vibrate) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(n.getTitle())
                    .setContentText(n.getText())
                    .setVibrate(vibrationPattern)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(n.getTitle())
                    .setContentText(n.getText())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        }

        // Creates an explicit intent for an Activity in app
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notification_intent", n.getLink());

        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and replaces its
        // extras. The link delivered on tap is therefore always that of the latest notification.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, mBuilder.build());

    }

    /**
     * Adds tags to tList in place and returns it. Nicknames found in the text are added. For each
     * league, team names found in the text are added along with the league name. A team already in
     * tList, for example from a feed category, also adds its league. Matching is a case-sensitive
     * substring search of the item text, so a team name inside a longer word also matches.
     */
    ArrayList<String> findNewTags(News n, ArrayList<String> tList) {

        // The arrays are read from resources on every call, which means once per news item.
        ArrayList<String> plTeams = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.pl_teams)));
        ArrayList<String> llTeams = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.ll_teams)));
        ArrayList<String> blTeams = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.bl_teams)));
        ArrayList<String> l1Teams = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.l1_teams)));
        ArrayList<String> saTeams = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.sa_teams)));
        ArrayList<String> nickNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.nicknames)));
        ArrayList<String> alTeams = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.al_teams)));
        // Entries may look like "Name,Nickname": only the name is matched as a team, as UpdateData does.
        for (ArrayList<String> league : Arrays.asList(plTeams, llTeams, blTeams, l1Teams, saTeams, alTeams)) {
            for (int i = 0; i < league.size(); i++) {
                int nick = league.get(i).indexOf(",");
                if (nick > 0) {
                    league.set(i, league.get(i).substring(0, nick));
                }
            }
        }

        // The item must have had setText called, since its text is searched directly.
        String text = n.getText();

        // Nicknames are added as tags on their own, without a league tag.
        for (String nick : nickNames) {

            if (!tList.contains(nick)) {
                if (text.contains(nick)) {
                    tList.add(nick);
                }
            }
        }

        // For example, if pl_teams holds "Arsenal", the text "Arsenal vann" adds "Arsenal" and
        // then "Premier League". The league tag is added only once, however many of its teams
        // match.
        for (String plTeam : plTeams) {

            if (!tList.contains(plTeam)) {
                if (text.contains(plTeam)) {
                    tList.add(plTeam);
                    if (!tList.contains("Premier League")) {
                        tList.add("Premier League");
                    }
                }
            } else {
                if (!tList.contains("Premier League")) {
                    tList.add("Premier League");
                }
            }
        }

        for (String llTeam : llTeams) {

            if (!tList.contains(llTeam)) {
                if (text.contains(llTeam)) {
                    tList.add(llTeam);
                    if (!tList.contains("La Liga")) {
                        tList.add("La Liga");
                    }
                }
            } else {
                if (!tList.contains("La Liga")) {
                    tList.add("La Liga");
                }
            }
        }

        for (String blTeam : blTeams) {

            if (!tList.contains(blTeam)) {
                if (text.contains(blTeam)) {
                    tList.add(blTeam);
                    if (!tList.contains("Bundesliga")) {
                        tList.add("Bundesliga");
                    }
                }
            } else {
                if (!tList.contains("Bundesliga")) {
                    tList.add("Bundesliga");
                }
            }
        }

        for (String l1Team : l1Teams) {

            if (!tList.contains(l1Team)) {
                if (text.contains(l1Team)) {
                    tList.add(l1Team);
                    if (!tList.contains("Ligue 1")) {
                        tList.add("Ligue 1");
                    }
                }
            } else {
                if (!tList.contains("Ligue 1")) {
                    tList.add("Ligue 1");
                }
            }
        }

        for (String saTeam : saTeams) {

            if (!tList.contains(saTeam)) {
                if (text.contains(saTeam)) {
                    tList.add(saTeam);
                    if (!tList.contains("Serie A")) {
                        tList.add("Serie A");
                    }
                }
            } else {
                if (!tList.contains("Serie A")) {
                    tList.add("Serie A");
                }
            }
        }

        // Adding a league needs a resource array, an entry in the name-trimming loop above, and a
        // loop like these.
        for (String alTeam : alTeams) {

            if (!tList.contains(alTeam)) {
                if (text.contains(alTeam)) {
                    tList.add(alTeam);
                    if (!tList.contains("Allsvenskan")) {
                        tList.add("Allsvenskan");
                    }
                }
            } else {
                if (!tList.contains("Allsvenskan")) {
                    tList.add("Allsvenskan");
                }
            }
        }

        n.setTags(tList);
        return tList;
    }

}
