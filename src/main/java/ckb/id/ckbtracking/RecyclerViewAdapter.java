/*
 * Shows a menu of rows, each with a title, subtitle and icon, where a tap opens another screen.
 * Three parallel lists supply those values per position, and the title list sets the row count.
 * Taps take two paths. A tap on the title text picks the screen by row position and records that
 * row for highlighting. A tap elsewhere in the row picks the screen by the exact title string.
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

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{

    /**
     * Position of the last title tapped, or -1 for none; onBindViewHolder compares it to choose
     * the row colours.
     */
    int index=-1;

    /**
     * Titles; their count is the item count, so the image and subtitle lists must be at least as
     * long or binding throws IndexOutOfBoundsException.
     */
    private ArrayList<String> arrayList;
    private ArrayList<Integer> memeList;
    private ArrayList<String> subList;


    /**
     * The caller's lists are kept by reference, so changes to them appear once the affected rows
     * are rebound.
     */
    RecyclerViewAdapter(ArrayList<String> arrayList,ArrayList<Integer> memeList, ArrayList<String> subList){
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
        // Giving the title its own listener makes it take taps on the text itself; only taps
        // elsewhere in the row reach the row listener below.
        holder.JudulMeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only stored, with no notify call, so the pink highlight shows once this row is
                // next bound, for example after it scrolls off and back.
                index=position;
                Log.e("insert sqlite ",""+position);

                // Positions 0 to 3 map to four screens, and any later position starts nothing.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the view's context is
                // not an Activity.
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

                    Intent intent = new Intent(view.getContext(),CaseNoActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                }

                else if(position==3){

                    Intent intent = new Intent(view.getContext(),LabelActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                }

            }
        });

        // Both branches set colours because holders are recycled; without the else branch, a
        // reused row would keep an earlier row's pink background.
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


                // Matching is on the exact title text, so reordering the list does not change
                // where this path goes, but a renamed title opens nothing.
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
