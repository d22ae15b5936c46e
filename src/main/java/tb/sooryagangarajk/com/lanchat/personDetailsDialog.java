/*
 * Dialog showing one peer's name, MAC and IP, each after a colon. The done button closes it, and
 * the other button opens ClearDBDialog on the hosting activity. Both buttons go through onClick,
 * which closes this dialog in every case.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class personDetailsDialog extends Dialog
        implements View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button done, clearDbBtn;
    public TextView nameText,macText,ipText;
    DataFish details;

    public personDetailsDialog(Activity a, DataFish details) {
        super(a);
        this.details = details;
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_sg_person_details_dialog);
        done = this.findViewById(R.id.btn_no);
        clearDbBtn = this.findViewById(R.id.clearDbBtnId);
        nameText = this.findViewById(R.id.nameHeadId);
        nameText.setText(String.format(":%s",details.nm));

        macText = this.findViewById(R.id.macHeadId);
        macText.setText(String.format(":%s",details.mac));

        ipText = this.findViewById(R.id.ipHeadId);
        ipText.setText(String.format(":%s",details.ipAddress));

        clearDbBtn.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.clearDbBtnId:
                ClearDBDialog cdd=new ClearDBDialog(c,false);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cdd.show();
                break;
            default:
                break;
        }
        // Runs after every case, so the clear button opens ClearDBDialog and then closes this
        // dialog. ClearDBDialog belongs to activity c, so it stays open.
        dismiss();
    }
    }
