/*
 * Binds a fixed list of manifest entries to list_manifest rows, each showing the DA and the
 * manifest number with a "Man:" prefix. The list passed to the constructor is kept by reference
 * and read directly by getCount, getItem and getView, with no copy and no filtering.
 */
package ckb.id.ckbtracking.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ManifestModel;

import java.util.ArrayList;

public class RetroAdapterOut extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, held by reference and not copied; changes to it appear only after
     * notifyDataSetChanged is called.
     */
    private ArrayList<ManifestModel> dataModelArrayList;


    public RetroAdapterOut(Context context, ArrayList<ManifestModel> mylist) {
        this.context = context;
        this.dataModelArrayList = mylist;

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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the one view type; getView rebinds a recycled row to its position.
        return 0;
    }





    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final RetroAdapterOut.ViewHolder holder;



        // A layout is inflated only when there is no recycled view; otherwise the holder kept in
        // the view's tag supplies the TextViews.
        if (view == null) {
            holder = new RetroAdapterOut.ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_manifest, null, true);
            holder.tvDa = (TextView) view.findViewById(R.id.tempatda);
            holder.tvManifest=(TextView)view.findViewById(R.id.tempatmanifest);

            view.setTag(holder);
        } else {
            holder = (RetroAdapterOut.ViewHolder) view.getTag();
        }



        // Both fields are set on every call so that a reused row drops the previous row's text.
        holder.tvDa.setText((dataModelArrayList.get(position)).getDa());
        holder.tvManifest.setText("Man:"+(dataModelArrayList.get(position)).getManifest_no());

        return view;
    }
    private class ViewHolder {
        protected TextView tvDa;
        protected TextView tvManifest;
    }



}
