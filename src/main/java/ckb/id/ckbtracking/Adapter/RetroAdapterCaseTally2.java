/*
 * Shows manifest entries in list_case_tally rows, but first drops the first entry of the given
 * list. The adapter keeps the caller's list and removes from it in place, so the caller's list
 * loses that entry too. Each getView either inflates a row and caches its two views in a
 * ViewHolder tag, or reads the holder of a recycled row. Either way it then sets the DA and number
 * for the position.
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

public class RetroAdapterCaseTally2 extends BaseAdapter {

    private ArrayList<ManifestModel> dataModelArrayList;
    private Context context;

    public RetroAdapterCaseTally2(Context context, ArrayList<ManifestModel> dataModelArrayList) {
        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
        // Removes index 0 from the passed list itself; three entries leave two rows, and an empty
        // list makes ArrayList.remove throw IndexOutOfBoundsException.
        dataModelArrayList.remove(0);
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
        // Both branches bind the same two fields; only the inflate branch creates and tags the
        // holder.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_case_tally, null, true);
            holder.tvDa = (TextView) convertView.findViewById(R.id.tempatda);
            holder.tvManifest = (TextView) convertView.findViewById(R.id.tempatmanifest);
            convertView.setTag(holder);

            holder.tvDa.setText(dataModelArrayList.get(position).getDa());
            // Under the Case No label it shows the manifest number.
            holder.tvManifest.setText("Case No : " + dataModelArrayList.get(position).getManifest_no());
            Log.d("Debug", "Selected Item String193: " + position);

        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tvDa.setText(dataModelArrayList.get(position).getDa());
            holder.tvManifest.setText("Case No : " + dataModelArrayList.get(position).getManifest_no());
            Log.d("Debug", "Selected Item String12: " + position);
        }


        return convertView;
    }

    private class ViewHolder {
        protected TextView tvManifest, tvDa;


    }


}
