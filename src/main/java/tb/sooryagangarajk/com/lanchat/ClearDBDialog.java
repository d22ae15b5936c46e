/*
 * A yes/no confirmation dialog that deletes stored chat history, either for the person open in
 * ChatActivity or for everyone, as the constructor flag chooses. It reaches the data through
 * static fields of ChatActivity and MainActivity, so the matching screen must have been created
 * first.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ClearDBDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    /**
     * True clears every chat; false clears only the open chat's person.
     */
    public boolean fullHistory;

    public ClearDBDialog(Activity a,boolean fullHistoryClear) {
        super(a);
        fullHistory = fullHistoryClear;
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_sg_clear_db_dialog);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // Only the full-history mode replaces the layout's prompt text.
        if(fullHistory){
            TextView txt_dia = findViewById(R.id.txt_dia);
            txt_dia.setText("Are you sure you want to clear all chat history?");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // Per-person mode removes this MAC's messages and its contact row, then empties
                // the open screen's in-memory list and redraws it; full mode deletes only the
                // message table and touches no list.
                if(!fullHistory){
                    ChatActivity.db.clearDataFor(ChatActivity.selectedPersonData.mac);
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    Toast.makeText(getContext(), "History cleared", Toast.LENGTH_SHORT).show();
                    ChatActivity.chatMessageList.clear();
                    ChatActivity.chatListView.setAdapter(ChatActivity.stringArrayAdapter);
                }else{
                    MainActivity.db.clearAllData();
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    Toast.makeText(getContext(), "History cleared", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
        // Every click, yes included, ends by closing the dialog.
        dismiss();
    }
}
