/*
 * Shows manifest entries in list_manifest rows, one row per ManifestModel. The adapter holds the
 * caller's list, so the row count and content follow that list, and the owner must call
 * notifyDataSetChanged after changing it. A new row is inflated once and its five text views are
 * cached in a ViewHolder tag. A recycled row gets its holder back and all five fields are rebound
 * to the new position.
 */
package ckb.id.ckbtracking.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ManifestModel;

import java.util.ArrayList;

public class RetroAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy; getCount returns its size.
     */
    private ArrayList<ManifestModel> dataModelArrayList;
    private Context context;

    public RetroAdapter(Context context, ArrayList<ManifestModel> dataModelArrayList) {

        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
    }

    /**
     * One view type for all rows: they share one layout, and getView rebinds a recycled
     * convertView to its new position.
     */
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate and look up views only when no recycled row is given; otherwise reuse the cached
        // holder.
        if(convertView==null){
            holder=new ViewHolder();
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.list_manifest, null,true);
            holder.tvDa=(TextView) convertView.findViewById(R.id.tempatda);
            holder.tvManifest=(TextView) convertView.findViewById(R.id.tempatmanifest);
            holder.tvOrg=(TextView) convertView.findViewById(R.id.tempatorg);
            holder.tvDest=(TextView) convertView.findViewById(R.id.tempatdest);
            holder.tvcourier=(TextView) convertView.findViewById(R.id.tempatkurir);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so a recycled row shows only the new position's
        // data.
        holder.tvDa.setText(dataModelArrayList.get(position).getDa());
        // Manifest number and destination get fixed prefixes: destination "B" shows as "- B".
        holder.tvManifest.setText("Manifest No : " + dataModelArrayList.get(position).getManifest_no());
        holder.tvOrg.setText(dataModelArrayList.get(position).getOrg());
        holder.tvDest.setText("- " + dataModelArrayList.get(position).getDest());
        holder.tvcourier.setText(dataModelArrayList.get(position).getCourir());


        return convertView;
    }

    private class ViewHolder {
        protected TextView tvManifest, tvOrg, tvDest, tvDa, tvcourier;


    }


}
