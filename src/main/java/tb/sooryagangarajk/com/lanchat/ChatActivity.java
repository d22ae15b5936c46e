/*
 * Shows one conversation with the person whose DataFish arrives as JSON in the
 * "selectedPersonData" extra. It loads that person's stored history by MAC into a list and sends
 * typed messages over the network to the person's IP. The list, adapter, person and database sit
 * in static fields so GetDataService and ClearDBDialog can add to or clear the open screen, which
 * means onCreate must run before those static methods are called. A wallpaper chosen in the
 * preferences restyles the screen, and a per-activity open counter decides, on leaving, whether an
 * interstitial ad is shown.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity {
    public static EditText msgInput;
    public static ImageButton sendButton;
    public static ListView chatListView;
    public static ArrayAdapter<String> stringArrayAdapter;
    /**
     * Backing list of the adapter; the static methods add to it or clear it, then set the adapter
     * on the list view again so it redraws.
     */
    public static ArrayList<String> chatMessageList;
    /**
     * Person this screen talks to; addToChatList overwrites its name and IP from incoming
     * messages, and the send thread reads its ipAddress.
     */
    public static DataFish selectedPersonData;
    public static DatabaseHandler db;

    public static String TAG = "sgk";

    /**
     * How many times this screen has been created, kept in this activity's private preferences and
     * read by onBackPressed.
     */
    public static int chatActivityCounts;

    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.a_sg_activity_chat);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

        Intent intent = getIntent();
        String.valueOf("c3VyeWEgZ2FuZ2FyYWogaw==");
        Gson gson = new GsonBuilder().create();

        // getExtras() is null for an intent without extras, so every starter must put the JSON
        // under this key, as the notification in GetDataService does.
        selectedPersonData = gson.fromJson(intent.getExtras().getString("selectedPersonData"), DataFish.class);
        msgInput = findViewById(R.id.msgId);
        chatListView = findViewById(R.id.myChatTextList);
        sendButton = findViewById(R.id.sbtnid);

        ConstraintLayout layout = findViewById(R.id.chatLayoutID);

        ImageView action_bar_img2 = findViewById(R.id.action_bar_img2);
        ImageView sbtnid = findViewById(R.id.sbtnid);
        ImageView infoBtnId = findViewById(R.id.infoBtnId);

        TextView nameid = findViewById(R.id.nameid);
        nameid.setText(selectedPersonData.nm);

        sbtnid.getBackground().setAlpha(0);
        nameid.setTextColor(Color.parseColor("#725e97"));
        sendButton.clearColorFilter();

        msgInput.setHintTextColor(Color.parseColor("#4d4e4f"));

        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ChatActivity.this);
        // The default "w-1" contains neither "default" nor "w_1", so without a stored choice the
        // wallpaper branch runs and falls through to w_1.
        String customPath = defaultSharedPreferences.getString("CBKey","w-1");
        // Any value without "default" switches to light, partly transparent controls over a
        // wallpaper; a value containing "default" keeps the styling set above.
        if(!customPath.contains("default")){
            nameid.setTextColor(Color.parseColor("#e0e0e0"));
            msgInput.setHintTextColor(Color.WHITE);
            msgInput.setTextColor(Color.WHITE);
            sendButton.setColorFilter(Color.argb(255, 224, 224, 224));
            action_bar_img2.setAlpha(0.7f);
            infoBtnId.setAlpha(0.7f);
            msgInput.setAlpha(0.7f);

            int val=0;


            Log.d(TAG, "val:" + val);

            // Substrings are tested in order, so the first of w_1 to w_5 found wins, and anything
            // else falls back to w_1.
            if(customPath.contains("w_1")){
                val = R.drawable.w_1;
            }
            else if(customPath.contains("w_2")){
                val = R.drawable.w_2;
            }else if(customPath.contains("w_3")){
                val = R.drawable.w_3;
            }else if(customPath.contains("w_4")){
                val = R.drawable.w_4;
            }else if(customPath.contains("w_5")){
                val = R.drawable.w_5;
            }else{
                val = R.drawable.w_1;
            }

            int sdk = Build.VERSION.SDK_INT;
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), val));
            } else {
                layout.setBackground(ContextCompat.getDrawable(getApplicationContext(), val));
            }
        }

        // getPreferences is private to this activity, so this counter is apart from the default
        // preferences read above; for example, a stored 3 becomes 4 and apply() writes it back
        // asynchronously.
        chatActivityCounts = sharedPref.getInt(getString(R.string.ChatActivityCounts), 0);
        SharedPreferences.Editor editor = sharedPref.edit();

        chatActivityCounts++;

        editor.putInt(getString(R.string.ChatActivityCounts), chatActivityCounts);
        editor.apply();

        Log.d(TAG, "chatActivityCounts: " + chatActivityCounts);

        db = new DatabaseHandler(ChatActivity.this);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        // The ad loads in the background, and onBackPressed checks isLoaded before showing it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        ImageButton infoButton=findViewById(R.id.infoBtnId);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personDetailsDialog cdd = new personDetailsDialog(ChatActivity.this, selectedPersonData);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                cdd.show();
            }
        });

        chatMessageList = new ArrayList<>();
        // History is read only when at least one message row exists for this MAC; otherwise the
        // list stays empty.
        if(db.isDBHaveData(selectedPersonData)){
            chatMessageList = db.getAllData(selectedPersonData.mac);
        }

        // The adapter wraps chatMessageList itself, so the static methods change that list in
        // place rather than replacing it.
        stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.r_sg_chat_row, R.id.chatTextId, chatMessageList);
        chatListView.setAdapter(stringArrayAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String msgString = msgInput.getText().toString();
                // An empty message sends nothing, but the input is still cleared below.
                if (msgString.equals("")) {
                } else {
                    // Sending runs on its own thread because Android forbids network I/O on the
                    // main thread, and the list and database are updated without waiting for it.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new NetWorkData().sendDataToNetWork(new JSONHandler().getJSONMSG(getApplicationContext(), msgString), selectedPersonData.ipAddress);
                        }
                    });
                    t.start();
                    // The "You: " prefix is what pushDataToList needs, and it matches the prefix
                    // addDataFromMe stores, so reloaded history looks the same.
                    pushDataToList("You: " + msgString);

                    db.addDataFromMe(selectedPersonData.mac,msgString);
                }
                msgInput.setText("");
            }
        });

    }

    /**
     * Appends only strings whose first four characters contain "You:", so s must be at least four
     * characters long; setting the adapter again makes the list view redraw with the new item.
     */
    public static void pushDataToList(String s) {
        if(s.substring(0,4).contains("You:")){
            chatMessageList.add(s);
            chatListView.setAdapter(stringArrayAdapter);
        }
    }

    /**
     * GetDataService calls this on the main thread for a plain message from the open person; it
     * also copies the sender's name and IP into selectedPersonData, so later sends and the info
     * dialog use them.
     */
    public static void addToChatList(DataFish dataFishOBJ) {
        chatMessageList.add(dataFishOBJ.nm + ": " + dataFishOBJ.msg);
        selectedPersonData.nm = dataFishOBJ.nm;
        selectedPersonData.ipAddress = dataFishOBJ.ipAddress;
        chatListView.setAdapter(stringArrayAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

        // Looks at the top task to tell whether this screen is the only activity left; in that
        // case no ad is shown on leaving.
        ActivityManager mngr = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
        if(taskList.get(0).numActivities == 1 &&
                taskList.get(0).topActivity.getClassName().equals(this.getClass().getName()))
        {
            Log.i(TAG, "This is last activity in the stack");
        }else if (mInterstitialAd.isLoaded()) {
            // Only every fourth opening shows the ad: counts 4, 8 and 12 show it, while 5 does
            // not.
            if (chatActivityCounts % 4 == 0) {
                mInterstitialAd.show();
            }
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

}
