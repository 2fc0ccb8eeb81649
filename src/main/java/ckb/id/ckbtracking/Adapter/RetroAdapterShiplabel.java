/*
 * Shows manifest entries as list_ship_label rows with four fields: the DA, an "Mps :" line filled
 * from getOrg, a "Case No :" line filled from getManifest_no, and the number from getNumberLoop.
 * The constructor keeps the caller's list and also copies it into displaydataModelArrayList.
 * getCount, getItem and getView all read the caller's list.
 */
package ckb.id.ckbtracking.Adapter;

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

public class RetroAdapterShiplabel extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, held by reference, from which rows are counted and bound.
     */
    private ArrayList<ManifestModel> dataModelArrayList;

    private ArrayList<ManifestModel> displaydataModelArrayList;

    public RetroAdapterShiplabel(Context context, ArrayList<ManifestModel> mylist) {
        this.context = context;
        this.dataModelArrayList = mylist;

        displaydataModelArrayList = new ArrayList<>();
        // The snapshot holds the entries present at construction; later changes to the caller's
        // list do not reach it.
        displaydataModelArrayList.addAll(dataModelArrayList);
        Log.d("Debug", "Selected Item String123: "+1);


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
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }




    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final RetroAdapterShiplabel.ViewHolder holder;



        // Only a new row is inflated and has its four TextViews looked up; a recycled row gets the
        // holder from its tag.
        if (view == null) {
            holder = new RetroAdapterShiplabel.ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_ship_label, null, true);
            holder.tvDa = (TextView) view.findViewById(R.id.tempatda);
            holder.tvManifest=(TextView)view.findViewById(R.id.tempatmanifest);
            holder.mps = (TextView) view.findViewById(R.id.tempatmps);
            holder.nomor = (TextView) view.findViewById(R.id.id_Data);
            view.setTag(holder);
        } else {
            holder = (RetroAdapterShiplabel.ViewHolder) view.getTag();

            Log.d("Debug", "Selected Item String12: "+position);
        }

        // All four fields are rewritten for each position, because a reused row still shows the
        // old values.
        holder.tvDa.setText((dataModelArrayList.get(position)).getDa());
        // The "Mps" label is filled from getOrg, and the "Case No" label below it from
        // getManifest_no.
        holder.mps.setText("Mps : "+(dataModelArrayList.get(position)).getOrg());
        holder.tvManifest.setText("Case No : "+(dataModelArrayList.get(position)).getManifest_no());
        // getNumberLoop gives an int, and it is converted to a String first because setText with
        // an int would treat it as a string resource id.
        holder.nomor.setText(Integer.toString(dataModelArrayList.get(position).getNumberLoop()));
        return view;
    }
    private class ViewHolder {
        protected TextView tvDa;
        protected TextView tvManifest;
        protected TextView mps;
        protected TextView nomor;
    }
}
