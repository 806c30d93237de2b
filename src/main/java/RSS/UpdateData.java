/*
 * Fetches an RSS feed in the background, parses it into News entries on the UI thread, adds tags
 * to each entry by matching team names and nicknames in its text, and hands the list to the
 * MainActivity that started it. doInBackground derives a site name from the URL and stores it in
 * the site field. onPostExecute later passes that name to the parser and to caller.updatedData.
 * When the fetch returns "noData", the caller gets noInternet instead. findNewTags reloads all its
 * word lists from the caller's resources on every call.
 */
package RSS;

import NewsEntry.News;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import silly.sillysum.MainActivity;
import silly.sillysum.R;

/**
 * Takes one feed URL in and returns the raw feed string out.
 */
public class UpdateData extends AsyncTask<String, Void, String> {
        /**
         * Written by doInBackground and read by onPostExecute; it stays null until doInBackground
         * has run.
         */
        private String site;
        private final MainActivity caller;

        public UpdateData(MainActivity caller) {
            this.caller = caller;
        }

        @Override
        protected String doInBackground(String... string) {
            String s = string[0];
            String sitepart = s.substring(s.indexOf(".")+1);
            site = sitepart.substring(0,sitepart.indexOf("."));
            return new GetRSSData().getData(s);
        }

        protected void onPostExecute(String rssFeed) {
            // Any string other than "noData" is treated as feed XML; "noData" is routed to
            // caller.noInternet.
            if (!rssFeed.equals("noData")) {
                // The parser gets the site and the app's "myPrefs" preferences, and each returned
                // entry has its tags extended in place before the list reaches the activity.
                ArrayList<News> s = new ParseRSS().parseXML(rssFeed, site, caller.getSharedPreferences("myPrefs", Context.MODE_PRIVATE),2);
                for (News entry : s){
                    entry.setTags(findNewTags(entry,entry.getTags()));
                }
                caller.updatedData(s, site);
            }
            else {
                caller.noInternet();
            }
        }

        /**
         * Adds to tList every nickname and team name found in the entry's text, plus the league
         * tag of each team that matched or was already tagged. The contains checks keep out
         * duplicates, so a second call on the same entry adds nothing new. tList is changed in
         * place, set on n and returned.
         */
        public ArrayList<String> findNewTags(News n, ArrayList<String> tList){
            ArrayList<String> plTeams = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.pl_teams)));
            ArrayList<String> llTeams = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.ll_teams)));
            ArrayList<String> blTeams = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.bl_teams)));
            ArrayList<String> l1Teams = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.l1_teams)));
            ArrayList<String> saTeams = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.sa_teams)));
            ArrayList<String> nickNames = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.nicknames)));
            ArrayList<String> alTeams = new ArrayList<>(Arrays.asList(caller.getResources().getStringArray(R.array.al_teams)));
            String text = n.getText().toLowerCase();
            for(String nick : nickNames){
                // Matching ignores case because both sides are lowercased, but the tag keeps its
                // resource spelling. It is a plain substring test, so a nickname inside a longer
                // word also matches.
                if(!tList.contains(nick) && text.contains(nick.toLowerCase())){
                    tList.add(nick);
                }
            }

            for (String pl : plTeams) {
                // A team entry may carry a comma and extra text; only the part before the first
                // comma is matched and tagged, so "Name,Alias" becomes "Name". A comma at index 0
                // is not trimmed, since nick must be greater than 0.
                int nick = pl.indexOf(",");
                if (nick > 0) {
                    pl = pl.substring(0, nick);
                }

                if(!tList.contains(pl)) {
                    if (text.contains(pl.toLowerCase())) {
                        tList.add(pl);
                        if (!tList.contains("Premier League")) {
                            tList.add("Premier League");
                        }
                    }
                }else{
                    if (!tList.contains("Premier League")) {
                        tList.add("Premier League");
                    }
                }
            }
            // This loop and the four after it repeat the same steps for the other league arrays,
            // each with its own league tag. A name found in several arrays adds every matching
            // league.
            for (String pl : llTeams) {
                int nick = pl.indexOf(",");
                if (nick > 0) {
                    pl = pl.substring(0, nick);
                }
                if(!tList.contains(pl)) {
                    if (text.contains(pl.toLowerCase())) {
                        tList.add(pl);
                        if (!tList.contains("La Liga")) {
                            tList.add("La Liga");
                        }
                    }
                }else{
                    if (!tList.contains("La Liga")) {
                        tList.add("La Liga");
                    }
                }
            }
            for (String pl : blTeams) {
                int nick = pl.indexOf(",");
                if (nick > 0) {
                    pl = pl.substring(0, nick);
                }
                if(!tList.contains(pl)) {
                    if (text.contains(pl.toLowerCase())) { tList.add(pl); if(!tList.contains("Bundesliga")){tList.add("Bundesliga");}}
                }else{
                    if (!tList.contains("Bundesliga")) {
                        tList.add("Bundesliga");
                    }
                }
            }
            for (String pl : l1Teams) {
                int nick = pl.indexOf(",");
                if (nick > 0) {
                    pl = pl.substring(0, nick);
                }
                if(!tList.contains(pl)) {
                    if (text.contains(pl.toLowerCase())) {
                        tList.add(pl); if(!tList.contains("Ligue 1")){tList.add("Ligue 1");}}
                }else{
                    if (!tList.contains("Ligue 1")) {
                        tList.add("Ligue 1");
                    }
                }
            }
            for (String pl : saTeams) {
                int nick = pl.indexOf(",");
                if (nick > 0) {
                    pl = pl.substring(0, nick);
                }

                if(!tList.contains(pl)) {
                    if (text.contains(pl.toLowerCase())) {
                        tList.add(pl); if(!tList.contains("Serie A")){tList.add("Serie A");}}
                }else{
                    if (!tList.contains("Serie A")) {
                        tList.add("Serie A");
                    }
                }

            }
            for (String pl : alTeams) {
                int nick = pl.indexOf(",");
                if (nick > 0) {
                    pl = pl.substring(0, nick);
                }
                if(!tList.contains(pl)) {
                    if (text.contains(pl.toLowerCase())) {
                        tList.add(pl); if(!tList.contains("Allsvenskan")){tList.add("Allsvenskan");}}
                }else{
                    if (!tList.contains("Allsvenskan")) {
                        tList.add("Allsvenskan");
                    }
                }

            }
            // onPostExecute sets the returned list on the entry again, and it is the same object.
            n.setTags(tList);
            return tList;
        }
    }
