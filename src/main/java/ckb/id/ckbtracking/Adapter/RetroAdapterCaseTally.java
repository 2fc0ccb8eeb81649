/*
 * Shows manifest entries as rows of a DA and a number in the list_case_tally layout. It holds the
 * caller's list, so the rows follow that list's contents. A new row is inflated with its two text
 * views cached in a ViewHolder tag. A recycled row reads the holder back and is rebound to the new
 * position.
 */
package ckb.id.ckbtracking.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ManifestModel;

import java.util.ArrayList;

public class RetroAdapterCaseTally extends BaseAdapter {

    /**
     * The caller's own list; its size is the row count.
     */
    private ArrayList<ManifestModel> dataModelArrayList;
    private Context context;

    public RetroAdapterCaseTally(Context context, ArrayList<ManifestModel> dataModelArrayList) {
        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
        // Logs a fixed marker under the Debug tag each time an adapter is built.
        Log.d("Debug", "Selected Item String123: " + 1);
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public int getCount() {
        return dataModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row id is 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_case_tally, null, true);
            holder.tvDa = (TextView) convertView.findViewById(R.id.tempatda);
            holder.tvManifest = (TextView) convertView.findViewById(R.id.tempatmanifest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            Log.d("Debug", "Selected Item String12: " + position);
        }
        holder.tvDa.setText(dataModelArrayList.get(position).getDa());
        // The label reads Case No, but the value is the entry's manifest number: manifest "M1"
        // shows as "Case No : M1".
        holder.tvManifest.setText("Case No : " + dataModelArrayList.get(position).getManifest_no());


        return convertView;
    }

    private class ViewHolder {
        protected TextView tvManifest, tvDa;


    }


}
