/*
 * A background service that listens for UDP datagrams on port 5546, parses each JSON payload into
 * a DataFish and routes it on the main thread according to its flags. Greetings (sa) go into the
 * main list when that screen is on top and, if the visibility preference allows, get a reply sent
 * back to the sender. Replies (rep) only go into the main list. Plain messages go to the open chat
 * when it is with the sender, otherwise to speech or a notification, and are always stored.
 * Packets carrying this device's own IP are dropped.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

public class GetDataService extends Service {
    /**
     * Opened in onCreate and used by the main-thread tasks to store incoming plain messages.
     */
    public static DatabaseHandler db;
    public static String TAG = "sgk";
    /**
     * Holds the last parsed packet; the tasks below read their own final copy instead.
     */
    public static DataFish dataFishOBJ;
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DatabaseHandler(GetDataService.this);
        // This loop never exits; an exception ends only the current pass.
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        int server_port = 5546;
                        // receive cuts a datagram longer than 1500 bytes down to the buffer size.
                        byte[] message = new byte[1500];
                        DatagramPacket p = new DatagramPacket(message, message.length);
                        // A socket is bound for each packet and closed right after that packet
                        // arrives.
                        DatagramSocket s = new DatagramSocket(server_port);
                        s.receive(p);
                        s.close();
                        // Only the received length is decoded, using the platform default charset.
                        String jsonText = new String(message, 0, p.getLength());
                        // Payloads that are not JSON are skipped without notice.
                        if (new JSONHandler().isJSON(jsonText)) {
                                // the tasks posted below read this packet's own copy, as the next packet
                                // may overwrite the field before the main thread runs them
                                final DataFish dataFishOBJ = GetDataService.dataFishOBJ = new JSONHandler().getDataFromJSON(jsonText);
                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                final String myIp = Formatter.formatIpAddress(wifiManager != null ? wifiManager.getConnectionInfo().getIpAddress() : 0);
                                // ignore packets sent by this device itself
                                if (!myIp.equals(dataFishOBJ.ipAddress)) {
                                    // Activity lists, speech and notifications are handled on the
                                    // main thread, so the routing is posted there.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                                            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                                            // with no task of this app open, no screen of it is on top
                                            ComponentName cn = tasks.isEmpty() ? new ComponentName("", "") : tasks.get(0).topActivity;
                                            // The top activity's class name decides which screen
                                            // gets the update; with the empty ComponentName both
                                            // checks are false.
                                            boolean isInChatA = cn.getClassName().contains(ChatActivity.class.getName());
                                            boolean isInMainA = cn.getClassName().contains(MainActivity.class.getName());
                                            // sa is checked first, so a packet with both flags set
                                            // is treated as a greeting.
                                            if (dataFishOBJ.sa) {
                                                if (isInMainA) {
                                                    MainActivity.addToMainList(dataFishOBJ);
                                                }

                                                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(GetDataService.this.getApplicationContext());
                                                // Visibility defaults to on; when it is off,
                                                // greetings still show but this device sends no
                                                // answer.
                                                boolean visibility = defaultSharedPreferences.getBoolean("visibilityKey",true);

                                                if (visibility) {
                                                    Thread t = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The answer goes out from a new thread because
                                                            // network I/O is not allowed on the main thread.
                                                            new NetWorkData().sendDataToNetWork(new JSONHandler().getStringToReplyDataFish(GetDataService.this.getApplicationContext()), dataFishOBJ.ipAddress);
                                                        }
                                                    });
                                                    t.start();
                                                }
                                            } else if (dataFishOBJ.rep) {
                                                if (isInMainA) {
                                                    MainActivity.addToMainList(dataFishOBJ);
                                                }
                                            } else if (!dataFishOBJ.rep && !dataFishOBJ.sa) {
                                                if (isInChatA) {
                                                    // Matching is by IP, so a message from someone else
                                                    // while a chat is open falls through to speech or a
                                                    // notification.
                                                    if (ChatActivity.selectedPersonData.ipAddress.equals(dataFishOBJ.ipAddress)) {
                                                        ChatActivity.addToChatList(dataFishOBJ);
                                                    } else {
                                                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(GetDataService.this.getApplicationContext());
                                                        // speakKey defaults to off, so without a stored
                                                        // choice a notification is posted.
                                                        boolean speak = defaultSharedPreferences.getBoolean("speakKey",false);
                                                        if(speak){
                                                            speechHandler speech = new speechHandler(getApplicationContext(), dataFishOBJ);
                                                            speech.speakOut();
                                                        }else{
                                                            notification(dataFishOBJ);
                                                        }
                                                    }
                                                } else {
                                                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(GetDataService.this.getApplicationContext());
                                                    boolean speak = defaultSharedPreferences.getBoolean("speakKey",false);
                                                    if(speak){
                                                        speechHandler speech = new speechHandler(getApplicationContext(), dataFishOBJ);
                                                        speech.speakOut();
                                                    }else{
                                                        notification(dataFishOBJ);
                                                    }
                                                }
                                                // The message is stored whatever screen was showing,
                                                // after it has been shown or announced.
                                                db.addData(dataFishOBJ);
                                            }
                                        }
                                    });
                                }
                        }
                    }catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e){}
                }
            }
        });
        t.start();
    }
    /**
     * Posts a notification for data unless the new-message preference (default on) is off; tapping
     * it opens ChatActivity with data passed as JSON.
     */
    private void notification(DataFish data) {
        Context context = getApplicationContext();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notifications_new_message = defaultSharedPreferences.getBoolean("notifications_new_message",true);
        if(notifications_new_message) {
            // With the fixed id 0, each new notification replaces the one before.
            int mId = 0;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.noti_ico).setContentTitle(data.nm).setContentText(data.msg);
            Intent resultIntent = new Intent(context, ChatActivity.class);
            Gson gson = new GsonBuilder().create();
            resultIntent.putExtra("selectedPersonData", gson.toJson(data));
            // FLAG_UPDATE_CURRENT refreshes the extras of the single pending intent for request
            // code 0, so a tap opens the latest sender, and FLAG_ONE_SHOT lets it fire only once.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // The stored ringtone preference string is parsed as the sound URI.
            Uri soundUri = Uri.parse(defaultSharedPreferences.getString("notifications_new_message_ringtone", "1"));
            Notification note = mBuilder.setSound(soundUri).build();
            boolean notifications_new_message_vibrate = defaultSharedPreferences.getBoolean("notifications_new_message_vibrate",true);
            if(notifications_new_message_vibrate) {
                // Adds the system vibration when the vibrate preference, on by default, is set.
                note.defaults |= Notification.DEFAULT_VIBRATE;
            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(mId, note);
        }
    }

}
