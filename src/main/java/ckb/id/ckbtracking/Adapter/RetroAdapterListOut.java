/*
 * Shows manifest entries in list_da_out_new rows with case number and tracking date, and filters
 * them by DA or case number. A snapshot copy of the given entries is taken at construction, while
 * the shown list starts as the caller's list. Each filter pass scans the whole snapshot, and
 * publishResults installs the matches as the shown list. getCount, getItem, getItemId and getView
 * read only that shown list.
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

public class RetroAdapterListOut extends BaseAdapter implements Filterable {

    LayoutInflater inflater;
    /**
     * Rows currently shown; swapped for each filter result.
     */
    private ArrayList<ManifestModel> dataModelArrayList;
    /**
     * Snapshot the filter searches; an empty query brings it back in full.
     */
    private ArrayList<ManifestModel> displaydataModelArrayList;
    private Context context;

    public RetroAdapterListOut(Context context, ArrayList<ManifestModel> dataModelArrayList) {

        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
        displaydataModelArrayList = new ArrayList<ManifestModel>();
        displaydataModelArrayList.addAll(dataModelArrayList);
        inflater = LayoutInflater.from(context);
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
        // The id is the first index of an equal entry, which matches the position unless an
        // earlier entry is equal.
        return dataModelArrayList.indexOf(getItem(position));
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
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_da_out_new, null, true);
            holder.tvDa = (TextView) convertView.findViewById(R.id.tempatda);
            holder.tvOrg = (TextView) convertView.findViewById(R.id.tempatorg);
            holder.tvDest = (TextView) convertView.findViewById(R.id.tempatdest);
            holder.tvcourier = (TextView) convertView.findViewById(R.id.tempatkurir);
            holder.tvCaseNo = (TextView) convertView.findViewById(R.id.tempatcase);
            holder.tvtrackingdate = (TextView) convertView.findViewById(R.id.trackingDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDa.setText(dataModelArrayList.get(position).getDa());
        holder.tvOrg.setText(dataModelArrayList.get(position).getOrg());
        holder.tvDest.setText(dataModelArrayList.get(position).getDest());
        holder.tvcourier.setText(dataModelArrayList.get(position).getCourir());
        // A null case number or date is joined as the text "null".
        holder.tvCaseNo.setText("Case No : " + dataModelArrayList.get(position).getCaseNo());
        // The date gets a "Date :" prefix with no space after the colon: "X" shows as "Date :X".
        holder.tvtrackingdate.setText("Date :" + dataModelArrayList.get(position).getTrackingDate());


        return convertView;
    }

    private class ViewHolder {
        protected TextView tvCaseNo, tvOrg, tvDest, tvDa, tvcourier, tvtrackingdate, tvreceived;

    }

    // Filter Class
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                final List<ManifestModel> results = new ArrayList<ManifestModel>();
                // Only taken if the shown list is null; it is refilled from the snapshot.
                if (dataModelArrayList == null) {
                    dataModelArrayList = new ArrayList<ManifestModel>(displaydataModelArrayList);
                }
                // A null or empty query returns the whole snapshot without searching.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < displaydataModelArrayList.size(); i++) {
                        ManifestModel item = displaydataModelArrayList.get(i);
                        String data = item.getDa();
                        String data2 = item.getCaseNo();

                        // DA first, then case number; the else-if keeps an entry matching both
                        // from being added twice.
                        if (data.toLowerCase().contains(constraint)) {

                            results.add(displaydataModelArrayList.get(i));
                        } else if (data2.toLowerCase().contains(constraint)) {
                            results.add(displaydataModelArrayList.get(i));
                        }
                    }

                    oReturn.count = results.size();
                    oReturn.values = results;
                } else {
                    oReturn.count = displaydataModelArrayList.size();
                    // The snapshot itself is handed over, so the shown list and the snapshot
                    // become one list.
                    oReturn.values = displaydataModelArrayList;
                }

                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                dataModelArrayList = (ArrayList<ManifestModel>) results.values; // has the filtered values
                // notifies the data with new filtered values

                if (results.count > 0) {

                    notifyDataSetChanged();

                } else {

                    notifyDataSetInvalidated();

                }

            }
        };
    }


}
