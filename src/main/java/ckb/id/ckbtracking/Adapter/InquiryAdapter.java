/*
 * Shows tracking entries in an AdapterView, one row per DaModel. The adapter keeps the caller's
 * list rather than a copy, so getCount, getItem and getView read whatever that list holds when
 * they are called, and the owner must call notifyDataSetChanged after changing it. getView
 * inflates list_inquiry once for each new row and caches its six text views in a ViewHolder stored
 * as the row's tag. On reuse it reads the holder back and rebinds every field to the new position.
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
import ckb.id.ckbtracking.helper.DaModel;

import java.util.ArrayList;

public class InquiryAdapter extends BaseAdapter {

    /**
     * The caller's own list; its size is the row count and its order is the row order.
     */
    private ArrayList<DaModel> dataModelArrayList;
    private Context context;

    public InquiryAdapter(Context context, ArrayList<DaModel> dataModelArrayList) {

        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
    }

    /**
     * One view type for all rows: they share one layout, and getView rebinds a recycled row to its
     * new position.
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
        // Every row reports id 0, so ids cannot tell rows apart.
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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up only here; reused rows skip findViewById by reading the holder from the
        // tag.
        if(convertView==null){
            holder=new ViewHolder();
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the attach flag has no effect, and the row is returned unattached
            // for the list to add to parent.
            convertView=inflater.inflate(R.layout.list_inquiry, null,true);
            holder.statusid=(TextView) convertView.findViewById(R.id.tempatstatus);
            holder.couriername=(TextView) convertView.findViewById(R.id.tempatcourier);
            holder.stationid=(TextView) convertView.findViewById(R.id.tempatstation);
            holder.date=(TextView) convertView.findViewById(R.id.tempatdate);
            holder.no_da=(TextView) convertView.findViewById(R.id.tempatda);
            holder.comment=(TextView) convertView.findViewById(R.id.tempatcomment);


            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();

        }
        // All six fields are set on every call, so a reused row keeps no text from its previous
        // position.
        holder.statusid.setText(dataModelArrayList.get(position).getTracking_status_id());
        holder.couriername.setText(dataModelArrayList.get(position).getCourier_name());
        holder.stationid.setText(dataModelArrayList.get(position).getStation_id());
        // Date and comment get fixed prefixes: a comment "ok" shows as " Comment : ok".
        holder.date.setText(" - "+dataModelArrayList.get(position).getTracking_date());
        holder.no_da.setText(dataModelArrayList.get(position).getDa());
        holder.comment.setText(" Comment : " + dataModelArrayList.get(position).getComment());


        return convertView;
    }

    private class ViewHolder {
        protected TextView statusid,couriername,stationid,date,no_da,comment;


    }

}
