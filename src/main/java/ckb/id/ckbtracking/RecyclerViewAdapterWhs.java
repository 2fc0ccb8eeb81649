/*
 * Shows a menu of rows with title, subtitle and icon from three parallel lists, sized by the title
 * list. Only the label screen can be opened: by tapping the title text of row 0, or by tapping
 * elsewhere in a row whose title is exactly Shipment Label. Title taps on other rows still record
 * the position for highlighting but start nothing.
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

public class RecyclerViewAdapterWhs extends RecyclerView.Adapter<RecyclerViewAdapterWhs.ViewHolder>{

    /**
     * Last tapped title position, or -1 for none, compared during binding to pick the highlight
     * colours.
     */
    int index=-1;
    private ArrayList<String> arrayList;
    private ArrayList<Integer> memeList;
    private ArrayList<String> subList;


    /**
     * The image and subtitle lists must be at least as long as the title list, since every bound
     * position reads all three.
     */
    RecyclerViewAdapterWhs(ArrayList<String> arrayList, ArrayList<Integer> memeList, ArrayList<String> subList){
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
        // This listener takes taps on the title text, so they never reach the row listener below.
        holder.JudulMeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recorded for any row, but without a notify call the highlight only shows when
                // the row is bound again.
                index=position;
                Log.e("insert sqlite ",""+position);

                // Only position 0 starts a screen. NEW_TASK allows the start even if the view's
                // context is not an Activity.
                if(position==0) {

                    Intent intent = new Intent(view.getContext(),LabelActivityFragment.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }

            }
        });

        // Both states are set because recycled holders would otherwise keep an earlier row's
        // colours.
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


                // Matches on the title string, so this works for a Shipment Label row at any
                // position.
                if ("Shipment Label".equals(Nama)){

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
