/*
 * Shows each DataFish of the given list as a row with name and IP, reusing rows that the ListView
 * hands back. On first inflation a ViewHolder is stored in the row's tag, so later reuses skip
 * findViewById. Each drawn row gets an animation chosen by comparing its position with the
 * previously drawn one, tracked in lastPosition.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PersonListAdapter extends ArrayAdapter {

    private ArrayList<DataFish> dataSet;
    Context mContext;
    private int lastPosition = -1;
    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        TextView txtIP;
    }
    public PersonListAdapter(ArrayList<DataFish> data, Context context) {
        super(context, R.layout.r_sg_main_row, data);
        this.dataSet = data;
        this.mContext=context;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DataFish dataModel = (DataFish)getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.r_sg_main_row, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.NameTextId);
            viewHolder.txtIP = convertView.findViewById(R.id.IpTextId);
            result=convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        // For example, drawing position 5 after 4 while scrolling down slides the row up from the
        // bottom, and drawing 3 after 9 slides it down from the top. Because lastPosition starts
        // at -1, the first row drawn, position 0, slides up.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.anim_up_from_bottom : R.anim.anim_down_from_top);
        result.startAnimation(animation);
        lastPosition = position;
        viewHolder.txtName.setText(dataModel.nm);
        viewHolder.txtIP.setText(dataModel.ipAddress);
        return convertView;
    }
}
