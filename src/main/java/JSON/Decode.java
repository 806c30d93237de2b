/*
 * Converts a list of team names to and from a JSON string of the form
 * {"array":[{"followedTeam":name},...]}. decodeTeams reads exactly the shape that encodeTeams
 * writes, so the two must change together.
 */
package JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Decode {

    public String encodeTeams(ArrayList<String> list) {

        JSONArray j = new JSONArray();

        for(String aList : list) {

            JSONObject t = new JSONObject();
            try {
                t.put("followedTeam", aList);
                j.put(t);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject o = new JSONObject();
        try {
            o.put("array", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    /**
     * On text that does not have this shape, the stack trace is printed and the names read so far
     * are returned. A stored default such as "tomt" therefore yields an empty list.
     */
    public ArrayList<String> decodeTeams(String s) {

        ArrayList<String> list = new ArrayList<>();

        try {
            JSONObject j = new JSONObject(s);
            JSONArray jsonArray = j.getJSONArray("array");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = (JSONObject) jsonArray.get(i);
                list.add(c.getString("followedTeam"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
