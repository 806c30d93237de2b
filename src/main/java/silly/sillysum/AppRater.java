/*
 * Counts app launches in the "apprater" preferences and shows a rate-the-app dialog once the app
 * has been launched at least seven times and three days have passed since the first recorded
 * launch. app_launched keeps the counters and hands its open editor to showRateDialog. The
 * dialog's buttons write the "dontshowagain" flag, which makes app_launched return at once on
 * later calls. Choosing to be reminded later only closes the dialog, so it comes back on each
 * following launch while both thresholds still hold.
 */
package silly.sillysum;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    private final static String APP_TITLE = "SillySum";
    private final static String APP_PNAME = "silly.sillysum";
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches

    public static void app_launched(Context mContext) {
        Log.d("AppRater","Enterd");
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, nothing more is counted or stored.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no first launch is recorded yet, so the current time is stored once and kept
        // from then on.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        Log.d("AppRater",String.valueOf(launch_count));
        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            Log.d("AppRater","In launch_count");
            // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which fits in an int. With a first launch
            // at time T, the dialog shows once the clock reaches T + 259,200,000.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                Log.d("AppRater","should show now");
                showRateDialog(mContext, editor);
            }
        }

        // The dialog does not block, so this apply runs right after it appears and saves the new
        // count. The button handlers later write through the same editor.
        editor.apply();
    }

    /**
     * Builds the dialog in code: a vertical layout holding a message and a horizontal row of three
     * buttons, sized from the screen width.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Betygsätt " + APP_TITLE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The layout and text take the full display width less 30 pixels, and each button at most
        // a third of the width; a 1080-pixel screen gives 1050 and 360.
        ll.setMinimumWidth(width-30);
        TextView tv = new TextView(mContext);
        tv.setText("Om du tycker om " + APP_TITLE + " får du gärna betygsätta den, tack för din hjälp!");
        tv.setWidth(width-30);
        tv.setPadding(10, 20, 10, 10);
        ll.addView(tv);

        LinearLayout bl = new LinearLayout(mContext);
        bl.setOrientation(LinearLayout.HORIZONTAL);

        Button b1 = new Button(mContext);
        b1.setText("Betygsätt " + APP_TITLE);
        b1.setMaxWidth(width/3);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the store is opened, so the prompt stops even when no
                // app can open the market link and the exception is only logged.
                editor.putBoolean("dontshowagain", true);
                editor.apply();
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    Log.d("AppRater", "No app store to open");
                }
                dialog.dismiss();
            }
        });
        bl.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Påminn mig senare");
        b2.setMaxWidth(width/3);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counters are left as they are.
                dialog.dismiss();
            }
        });
        bl.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("Nej tack!");
        b3.setMaxWidth(width/3);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    // commit writes synchronously here, where the rate button uses apply.
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        bl.addView(b3);

        ll.addView(bl);

        dialog.setContentView(ll);
        dialog.show();
    }
}
