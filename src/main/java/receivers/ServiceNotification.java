/*
 * Handles each intent by starting one NotificationData task per link in MainActivity.sites, giving
 * each task the application context rather than the service itself.
 */
package receivers;

import RSS.NotificationData;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import silly.sillysum.MainActivity;

public class ServiceNotification extends IntentService {

    public ServiceNotification() {
        super("MyServiceName");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("ServiceNotification","About to execute NotificationData");
        for(String link: MainActivity.sites) {
            new NotificationData(getApplicationContext()).execute(link);
        }
    }
}
