/*
 * Lists shipment entries as list_shipment rows with eight fields and filters them by case number.
 * Each row shows the DA, the MPS value from getManifest_no, the origin, the destination, the
 * courier, the case number, the ID and the BAST. The constructor keeps the caller's list as the
 * shown list and copies it into displaydataModelArrayList as the full set. The filter searches
 * that full copy, and publishResults replaces the shown list with the result and redraws. Because
 * each search starts from all rows, a shorter query brings back rows that a longer one hid.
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

public class RetroAdapterShipment extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * The rows on screen: first the caller's list, later each list published by the filter.
     */
    private ArrayList<ManifestModel> dataModelArrayList;
    /**
     * The full row set, copied once in the constructor, which every filter pass searches.
     */
    private ArrayList<ManifestModel> displaydataModelArrayList;

    LayoutInflater inflater;

    public RetroAdapterShipment(Context context, ArrayList<ManifestModel> mylist) {
        this.context = context;
        this.dataModelArrayList = mylist;
        displaydataModelArrayList = new ArrayList<>();
        // The copy is made before any filter runs, so an empty query can restore every row.
        displaydataModelArrayList.addAll(dataModelArrayList);
        inflater = LayoutInflater.from(context);

    }



    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // Counts the shown list, so after filtering this is the number of matches.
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
        final RetroAdapterShipment.ViewHolder holder;



        // A new row is inflated and its eight TextViews are looked up once; a recycled row gets
        // them back from the holder in its tag.
        if (view == null) {
            holder = new RetroAdapterShipment.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_shipment, null, true);
            holder.tvDa = (TextView) view.findViewById(R.id.tempatda);
            holder.tvManifest=(TextView)view.findViewById(R.id.tempatmanifest);
            holder.tvOrg=(TextView)view.findViewById(R.id.tempatorg);
            holder.tvDest=(TextView)view.findViewById(R.id.tempatdest);
            holder.tvcourier=(TextView)view.findViewById(R.id.tempatkurir);
            holder.tvCaseNo=(TextView)view.findViewById(R.id.tempatcase);
            holder.tvIndex=(TextView) view.findViewById(R.id.tempatindex);
            holder.tvbast=(TextView) view.findViewById(R.id.tempatbast);
            view.setTag(holder);
        } else {
            holder = (RetroAdapterShipment.ViewHolder) view.getTag();
        }

        // Every field is set on each call so that a reused row never keeps text from another
        // position.
        holder.tvDa.setText("DA : "+(dataModelArrayList.get(position)).getDa());
        holder.tvManifest.setText("MPS : "+(dataModelArrayList.get(position)).getManifest_no());
        holder.tvOrg.setText((dataModelArrayList.get(position)).getOrg());
        holder.tvDest.setText((dataModelArrayList.get(position)).getDest());
        holder.tvcourier.setText((dataModelArrayList.get(position)).getCourir());
        // A missing case number is shown as "Case No : -"; joining null to the label would print
        // "Case No : null".
        if((dataModelArrayList.get(position)).getCaseNo() == null){
            holder.tvCaseNo.setText("Case No : -");
        }else{
            holder.tvCaseNo.setText("Case No : "+(dataModelArrayList.get(position)).getCaseNo());
        }
        holder.tvIndex.setText((dataModelArrayList.get(position)).getID());
        holder.tvbast.setText((dataModelArrayList.get(position)).getBast());

        return view;
    }
    private class ViewHolder {
        protected TextView tvDa;
        protected TextView tvManifest;
        protected TextView tvOrg;
        protected TextView tvDest;
        protected TextView tvcourier;
        protected TextView tvCaseNo;
        protected TextView tvIndex;
        protected TextView tvbast;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {


            protected void publishResults(CharSequence constraint, FilterResults results) {

                // This runs on the UI thread; swapping the list and then notifying makes the view
                // read the filtered rows.
                dataModelArrayList = (ArrayList<ManifestModel>) results.values;
                notifyDataSetChanged();
            }

            // Filter runs this off the UI thread and passes its result to publishResults.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<ManifestModel> filterList = new ArrayList<ManifestModel>();


                // A null shown list is rebuilt as a copy of the full set before the search.
                if (dataModelArrayList == null) {
                   dataModelArrayList=new ArrayList<ManifestModel>(displaydataModelArrayList);
                }

                // An empty or null query returns the full list itself, so both fields then refer
                // to the same list.
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = displaydataModelArrayList.size();
                    results.values = displaydataModelArrayList;
                } else {

                    // Both sides are lowercased, so "c1" keeps a row whose case number is "XC10". A
                    // row without a case number matches no query.
                    constraint = constraint.toString().toLowerCase();


                    // The scan covers the full copy rather than the last result, so the rows that
                    // match depend only on the current query.
                    for (int af = 0; af < displaydataModelArrayList.size(); af++) {
                        String data = displaydataModelArrayList.get(af).getCaseNo();
                        if (data != null && data.toLowerCase().contains(constraint.toString())) {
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
