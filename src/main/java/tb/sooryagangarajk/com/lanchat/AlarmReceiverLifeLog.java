/*
 * Starts GetDataService whenever this receiver gets any broadcast, so the background message
 * listener is brought back up.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiverLifeLog extends BroadcastReceiver {
    static Context context;

    public AlarmReceiverLifeLog() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            Intent serviceIntent = new Intent(context, GetDataService.class);
            // A service that is already running is not created again.
            context.startService(serviceIntent);

    }


}
