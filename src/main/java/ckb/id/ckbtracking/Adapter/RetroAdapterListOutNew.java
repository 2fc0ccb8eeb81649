/*
 * Shows manifest entries as list_da rows and narrows them with a search on the DA value. Each row
 * shows the DA, the origin, the destination and a "Manifest No :" line filled from getCourir. The
 * constructor keeps the caller's list as the shown list and also copies it into
 * displaydataModelArrayList, which holds the full set. getCount and getView read the shown list.
 * The filter builds each result from the full copy, and publishResults swaps that result in and
 * redraws, so every query starts from all rows rather than from the last result.
 */
package ckb.id.ckbtracking.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ckb.id.ckbtracking.R;
import ckb.id.ckbtracking.helper.ManifestModel;

import java.util.ArrayList;

public class RetroAdapterListOutNew extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * The rows currently on screen: first the caller's list, then whichever list the last
     * published filter result holds.
     */
    private ArrayList<ManifestModel> dataModelArrayList=null;
    /**
     * The full row set for filtering, filled in the constructor; adding to or removing from the
     * caller's list later does not change it.
     */
    private ArrayList<ManifestModel> displaydataModelArrayList=null;

    LayoutInflater inflater;

    public RetroAdapterListOutNew(Context context, int datar, int action, ArrayList<ManifestModel> mylist) {
        this.context = context;
        this.dataModelArrayList = mylist;
        displaydataModelArrayList = new ArrayList<>();
        // The copy is taken before any filtering, so an empty query can bring back every row.
        displaydataModelArrayList.addAll(this.dataModelArrayList);
        inflater = LayoutInflater.from(context);

    }



    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // Counts the shown list, so after a filter this is the number of matches, not the full
        // size.
        return dataModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ManifestModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row has the one view type, so the list may hand back any recycled row; getView rebinds
     * it.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }





    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final RetroAdapterListOutNew.ViewHolder holder;



        // Only a new row is inflated and has its views looked up; a recycled row gets the holder
        // stored in its tag, so findViewById runs once per row view.
        if (view == null) {
            holder = new RetroAdapterListOutNew.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_da, null, true);
            holder.tvDa = (TextView) view.findViewById(R.id.tempatda);
            holder.tvOrg=(TextView)view.findViewById(R.id.tempatorg);
            holder.tvDest=(TextView)view.findViewById(R.id.tempatdest);
            holder.tvcourier=(TextView)view.findViewById(R.id.tempatkurir);
            view.setTag(holder);
        } else {
            holder = (RetroAdapterListOutNew.ViewHolder) view.getTag();
        }


        // Every field is set on each call, because a recycled view still carries the text of the
        // row it showed before.
        holder.tvDa.setText((dataModelArrayList.get(position)).getDa());
        holder.tvOrg.setText((dataModelArrayList.get(position)).getOrg());
        holder.tvDest.setText((dataModelArrayList.get(position)).getDest());
        // The "Manifest No" label is filled from getCourir.
        holder.tvcourier.setText("Manifest No : "+(dataModelArrayList.get(position)).getCourir());

        return view;
    }
    private class ViewHolder {
        protected TextView tvDa;
        protected TextView tvManifest;
        protected TextView tvOrg;
        protected TextView tvDest;
        protected TextView tvcourier;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {


            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Filter calls this on the UI thread; replacing the shown list and then notifying
                // makes getCount and getView read the new result.
                dataModelArrayList = (ArrayList<ManifestModel>) results.values;
                notifyDataSetChanged();
            }

            // Filter runs this off the UI thread and hands its result to publishResults.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<ManifestModel> filterList = new ArrayList<ManifestModel>();


                // If the shown list is null, it is rebuilt as a copy of the full set before the
                // search.
                if (dataModelArrayList == null) {
                    dataModelArrayList=new ArrayList<ManifestModel>(displaydataModelArrayList);
                }

                // An empty or null query returns the full copy itself, so once published, both
                // fields refer to the same list.
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = displaydataModelArrayList.size();
                    results.values = displaydataModelArrayList;
                } else {

                    // The query and each DA are lowercased, so "ab" keeps a row whose DA is
                    // "XAB12".
                    constraint = constraint.toString().toLowerCase();


                    // The scan runs over the full copy, not the current result, so deleting a
                    // character from the query brings back rows that were hidden.
                    for (int af = 0; af < displaydataModelArrayList.size(); af++) {
                        String data = displaydataModelArrayList.get(af).getDa();
                        if (data.toLowerCase().contains(constraint.toString())) {
                            filterList.add(displaydataModelArrayList.get(af));
                        }
                    }
                    // set the Filtered result to return
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }



        };
        return filter;
    }
}
