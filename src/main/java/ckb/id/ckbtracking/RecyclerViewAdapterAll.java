/*
 * Shows a menu of rows with title, subtitle and icon from three parallel lists, and the title list
 * sets the row count. A tap on the title text picks a screen by position and records the row for
 * highlighting. A tap elsewhere in the row picks a screen by exact title. The position map covers
 * only 0, 1 and 2 (main, outbound and label screens), so the case-number screen is reachable only
 * through the title match.
 */
package ckb.id.ckbtracking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerViewAdapterAll extends RecyclerView.Adapter<RecyclerViewAdapterAll.ViewHolder>{

    /**
     * Position of the last title tapped, or -1 for none; it drives the highlight colours on the
     * next bind.
     */
    int index=-1;
    /**
     * Titles, whose size is the item count; the image and subtitle lists must be at least as long
     * or binding throws.
     */
    private ArrayList<String> arrayList;
    private ArrayList<Integer> memeList;
    private ArrayList<String> subList;


    /**
     * The lists are stored by reference, not copied.
     */
    RecyclerViewAdapterAll(ArrayList<String> arrayList, ArrayList<Integer> memeList, ArrayList<String> subList){
        this.arrayList = arrayList;
        this.memeList=memeList;
        this.subList=subList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_design, parent, false);
        return new ViewHolder(layoutView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final String Nama = arrayList.get(position);
        holder.JudulMeme.setText(Nama);
        holder.SubMeme.setText(subList.get(position));
        holder.Meme.setImageResource(memeList.get(position));
        // This listener takes taps on the title text itself, so the row listener below only sees
        // taps outside it.
        holder.JudulMeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No notify call follows, so the highlight appears only when this row is bound
                // again.
                index=position;
                Log.e("insert sqlite ",""+position);

                // Position 2 opens the label screen here, and positions from 3 on start nothing.
                // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
                if(position==0) {

                    Intent intent = new Intent(view.getContext(),MainActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }


                else if(position==1){

                    Intent intent = new Intent(view.getContext(),OutboundActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                }

                else if(position==2){

                    Intent intent = new Intent(view.getContext(),LabelActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                }

            }
        });

        // Holders are recycled, so both colour states are set every time; dropping the else branch
        // would leave stale pink rows.
        if (index == position) {
            holder.ItemList.setBackgroundColor(Color.parseColor("#FF4081"));
            holder.JudulMeme.setTextColor(Color.parseColor("#FFFFFF"));
        }

        else
        {
            holder.ItemList.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.JudulMeme.setTextColor(Color.parseColor("#000000"));
        }

        holder.ItemList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Four exact titles are matched, including the case-number one that the position
                // map above lacks; any other title does nothing.
                if ("Update Tracking".equals(Nama)){

                    Intent intent = new Intent(v.getContext(),MainActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }

                else if ("Update Tracking Outbound".equals(Nama)){

                    Intent intent = new Intent(v.getContext(),OutboundActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);

                }
                else if ("Update Tracking Case No".equals(Nama)){

                    Intent intent = new Intent(v.getContext(),CaseNoActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);

                }

                else if ("Shipment Label".equals(Nama)){

                    Intent intent = new Intent(v.getContext(),LabelActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);

                }
            }
        });


    }


    // total jumlah data
    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    //    class untuk menyimpan tampilan dari layout view_design disini
    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView JudulMeme;
        private TextView SubMeme;
        private ImageView Meme;
        private RelativeLayout ItemList;


        ViewHolder(View itemView) {
            super(itemView);
            JudulMeme = (TextView) itemView.findViewById(R.id.memetitle);
            SubMeme =  (TextView) itemView.findViewById(R.id.sub_meme);
            Meme = (ImageView) itemView.findViewById(R.id.meme);
            ItemList = (RelativeLayout)itemView.findViewById(R.id.item_list);
        }


    }
}
