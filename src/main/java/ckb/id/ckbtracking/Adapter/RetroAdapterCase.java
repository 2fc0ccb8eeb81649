/*
 * Shows manifest entries with their case number and lets the list be narrowed by a DA search. At
 * construction the given entries are copied into a snapshot, while the shown list starts as the
 * caller's list. getFilter searches the snapshot, so each query starts from all entries and not
 * from the last result. publishResults then swaps in the matches and notifies the view, and
 * getCount, getItem and getView read only the swapped list.
 */
package ckb.id.ckbtracking.Adapter;

import android.annotation.SuppressLint;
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
import java.util.List;

public class RetroAdapterCase extends BaseAdapter implements Filterable {

    LayoutInflater inflater;
    /**
     * Rows currently shown; replaced by the filter result on each publish.
     */
    private ArrayList<ManifestModel> dataModelArrayList;
    /**
     * Snapshot of the starting entries; the filter only reads it, so an empty query restores every
     * entry.
     */
    private ArrayList<ManifestModel> displaydataModelArrayList;
    private Context context;

    public RetroAdapterCase(Context context, ArrayList<ManifestModel> dataModelArrayList) {

        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
        displaydataModelArrayList = new ArrayList<ManifestModel>();
        displaydataModelArrayList.addAll(dataModelArrayList);
        inflater = LayoutInflater.from(context);
    }

    /**
     * One view type for all rows; getView rebinds a recycled row to its new position.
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
        // Every row id is 0.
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
        // Only a fresh row is inflated and has its six views cached in the tag; a recycled row
        // reuses them.
        if(convertView==null){
            holder=new ViewHolder();
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.list_case_manifest, null,true);
            holder.tvDa=(TextView) convertView.findViewById(R.id.tempatda);
            holder.tvManifest=(TextView) convertView.findViewById(R.id.tempatmanifest);
            holder.tvOrg=(TextView) convertView.findViewById(R.id.tempatorg);
            holder.tvDest=(TextView) convertView.findViewById(R.id.tempatdest);
            holder.tvcourier=(TextView) convertView.findViewById(R.id.tempatkurir);
            holder.tvCaseNo=(TextView) convertView.findViewById(R.id.tempatcase);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.tvDa.setText(dataModelArrayList.get(position).getDa());
        holder.tvManifest.setText("Manifest No : " + dataModelArrayList.get(position).getManifest_no());
        holder.tvOrg.setText(dataModelArrayList.get(position).getOrg());
        holder.tvDest.setText("- " + dataModelArrayList.get(position).getDest());
        holder.tvcourier.setText(dataModelArrayList.get(position).getCourir());
        // A missing case number shows as a dash, so the row reads "Case No : -" and not a null.
        if (dataModelArrayList.get(position).getCaseNo() == null) {
            holder.tvCaseNo.setText("Case No : -");

        } else {
            holder.tvCaseNo.setText("Case No : " + dataModelArrayList.get(position).getCaseNo());
        }


        return convertView;
    }

    private class ViewHolder {
        protected TextView tvManifest, tvOrg, tvDest, tvDa, tvcourier, tvCaseNo;


    }

    // Filter Class
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                final List<ManifestModel> results = new ArrayList<ManifestModel>();
                // Only taken if the shown list is null; it is refilled from the snapshot.
                if (dataModelArrayList == null) {
                    dataModelArrayList = new ArrayList<ManifestModel>(displaydataModelArrayList);
                }
                // A null or empty query skips the search and returns the whole snapshot.
                if (constraint != null && constraint.length() != 0) {
                    // The query and each DA are lowercased with the default locale, so "ab"
                    // matches a DA of "X-AB1".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < displaydataModelArrayList.size(); i++) {
                        String data = displaydataModelArrayList.get(i).getDa();

                        // Substring match on the DA only; the case number and other fields are not
                        // searched.
                        if (data.toLowerCase().contains(constraint)) {
                            results.add(displaydataModelArrayList.get(i));

                        }

                    }

                    oReturn.count = results.size();
                    oReturn.values = results;
                } else {
                    oReturn.count = displaydataModelArrayList.size();
                    // The snapshot object itself is handed over, so after this publish the shown
                    // list and the snapshot are the same list.
                    oReturn.values = displaydataModelArrayList;
                }

                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // getCount now returns the result size, for example 0 when nothing matched, which
                // empties the list.
                dataModelArrayList = (ArrayList<ManifestModel>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }
        };
    }

}
