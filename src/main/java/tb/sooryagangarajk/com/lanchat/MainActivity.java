/*
 * Main screen that lists the peers found on the local network and starts discovery. onCreate
 * creates the list, its adapter and the static fields used by the static helpers addToMainList and
 * checkThisStatus, so those helpers work only after onCreate has run. restoreFromDB loads saved
 * peers from DatabaseHandler. Refresh broadcasts a JSONHandler search probe to the address chosen
 * by getBroadcastAddress, and swiping down repeats both steps. onCreate also starts
 * GetDataService, sends first-time users to FirstStartScreen and schedules an hourly broadcast to
 * AlarmReceiverLifeLog.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "sgk";
    /**
     * Static so the static helpers can reach the list and views without an activity reference;
     * they hold whatever the latest onCreate assigned.
     */
    public static ListView personListView;
    public static ArrayList<DataFish> personList;
    public static PersonListAdapter personListAdapter;
    public static Context context;
    public static DatabaseHandler db;
    public static ImageView swipeDownImage;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    public ImageButton settingsbtn;
    private static final Pattern PATTERN =
            Pattern.compile(
                    "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.a_sg_activity_main);
        Log.d(TAG, "onCreate: ");
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        personListView = findViewById(R.id.iplistId);
        settingsbtn = findViewById(R.id.settings_id);
        mySwipeRefreshLayout = findViewById(R.id.swipid);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        swipeDownImage = findViewById(R.id.SDTRID);
        context = MainActivity.this.getApplicationContext();
        db = new DatabaseHandler(MainActivity.this);
        personList = new ArrayList<>();
        swipeDownImage.setVisibility(View.INVISIBLE);
        personListAdapter = new PersonListAdapter(personList, getApplicationContext());
        personListView.setAdapter(personListAdapter);
        // Needs swipeDownImage, found above. With the list still empty, this shows the swipe-down
        // hint.
        checkThisStatus(personList);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The spinner shows at once and is turned off by the delayed task in Refresh.
        mySwipeRefreshLayout.setRefreshing(true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean letsStart = sharedPref.getBoolean(getString(R.string.letsStart), false);
        // Until the name screen has stored letsStart, the onboarding screens open on top, and the
        // rest of this setup still runs.
        if (!letsStart) {
            Intent intent = new Intent(this, FirstStartScreen.class);
            startActivity(intent);
        }
        restoreFromDB();
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        String mail = "c3VyeWEgZ2FuZ2FyYWogaw==";
        String anm = String.valueOf(mail);
        Intent serviceStartIntent = new Intent(this, GetDataService.class);
        startService(serviceStartIntent);
        mySwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#705D9B"));
        Refresh();

        settingsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                settingsbtn.setBackgroundResource(R.drawable.settings_clicked_ico);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingsbtn.setBackgroundResource(R.drawable.settings_ico);
                    }
                }, 500);
                startActivity(intent);
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataFish selectedPersonData = personList.get(position);
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                Gson gson = new GsonBuilder().create();
                // A DataFish reaches ChatActivity only as its Gson JSON string in the extra.
                intent.putExtra("selectedPersonData", gson.toJson(selectedPersonData));
                startActivity(intent);
            }
        });
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        restoreFromDB();
                        Refresh();
                    }
                }
        );
        Intent intent = new Intent(context, AlarmReceiverLifeLog.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this receiver before the
        // alarm is set again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Repeats every hour. The first trigger, 50000 ms after the RTC epoch, is
        // already past, so it fires right away.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 50000, AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    /**
     * Sends one search probe on a worker thread and turns off the refresh spinner after 3000 ms;
     * it does not wait for any answer.
     */
    private void Refresh() {
        new Thread(new Runnable() {
            public void run() {
                String BIP = null;
                try {
                    InetAddress broadcastAddress = getBroadcastAddress();
                    // without DHCP information there is no address to search
                    if (broadcastAddress == null) {
                        return;
                    }
                    BIP = String.valueOf(broadcastAddress).substring(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new NetWorkData().sendDataToNetWork(new JSONHandler().getStringToSearchDataFish(getApplicationContext()), BIP);
            }
        }).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * Rebuilds the list from the database unless the "offlineUsers" preference is on, in which
     * case the list stays empty. addToMainList skips saved entries whose MAC is already listed.
     * Setting the adapter again redraws the list view.
     */
    private void restoreFromDB() {
        personList.clear();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean offlineUsers = sharedPref.getBoolean("offlineUsers", false);
        if (!offlineUsers) {
            List<DataFish> dataFish = db.getAllPersonList();
            for (DataFish person : dataFish) {
                addToMainList(person);
            }
        }
        checkThisStatus(personList);
        personListView.setAdapter(personListAdapter);
    }

    /**
     * With the custom-broadcast preference on and a valid "BIP_add_pref" value, that address is
     * used. Otherwise the address is derived from the Wi-Fi DHCP information and written back to
     * "BIP_add_pref", so the preference holds the last derived value. Returns null when there is
     * no DHCP information.
     */
    private InetAddress getBroadcastAddress() throws IOException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isCustomBroadcastSet = sharedPref.getBoolean("pro_settings_key", false);
        boolean validateIpFlag = true;
        if (isCustomBroadcastSet) {
            String mail = "c3VyeWEgZ2FuZ2FyYWogaw==";
            String anm = String.valueOf(mail);
            String BIP = sharedPref.getString("BIP_add_pref", "192.168.1.255");
            if (validateIp(BIP)) {
                Log.d(TAG, "getBroadcastAddress: validateIp true" + BIP);
                return InetAddress.getByName(BIP);
            } else {
                validateIpFlag = false;
                // runs on a worker thread, so the toast goes through the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Invalid Broadcast Ip Address", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        if (isCustomBroadcastSet && validateIpFlag) {
            return InetAddress.getByName("192.168.1.255");
        }
        Log.d(TAG, "getBroadcastAddress: Default BIP");
        WifiManager myWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
        if (myDhcpInfo == null) {
            System.out.println("Could not get broadcast address");
            return null;
        }
        int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask) | ~myDhcpInfo.netmask;
        byte[] quads = new byte[4];
        // k = 0 takes the lowest byte as the first octet, the same order Formatter.formatIpAddress
        // reads from these ints.
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        String BIP = InetAddress.getByAddress(quads).getHostAddress();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("BIP_add_pref", BIP);
        // commit blocks while writing, which is acceptable here because this runs on the worker
        // thread started by Refresh.
        editor.commit();
        return InetAddress.getByAddress(quads);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // System.exit ends the whole process, not only this activity.
            System.exit(1);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the swipe-down hint only while the list is empty.
     */
    public static void checkThisStatus(ArrayList<DataFish> templist) {
        if (templist.isEmpty()) {
            swipeDownImage.setVisibility(View.VISIBLE);
        } else {
            swipeDownImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a peer unless a listed one has a MAC containing its MAC; because the check uses
     * contains, a MAC that is part of a listed one counts as present. clearFlags runs on the
     * object whether or not it is added.
     */
    public static void addToMainList(DataFish dataFishOBJ) {
        dataFishOBJ.clearFlags();
        boolean flag = false;
        for (DataFish person : personList) {
            if (person.mac.contains(dataFishOBJ.mac)) {
                flag = true;
                break;
            }
        }
        if ((!flag) || (personList.isEmpty())) {
            personList.add(dataFishOBJ);
            // Resetting the adapter redraws the list view, and checkThisStatus then hides the
            // hint.
            personListView.setAdapter(personListAdapter);
            checkThisStatus(personList);
        }
    }

    public static boolean validateIp(final String ip) {
        return PATTERN.matcher(ip).matches();
    }
}
