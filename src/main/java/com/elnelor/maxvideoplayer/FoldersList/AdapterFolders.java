/*
 * Shows a list of folders in a RecyclerView, one card per ModelFolders entry, with the folder
 * name, an item count and four thumbnails loaded by Glide. Rows are inflated in
 * onCreateViewHolder, their views are cached by MyViewHolder, and onBindViewHolder fills them from
 * the list entry at that position. Tapping a card opens Activity_FolderVideos for that folder's
 * path and name. The list is held by reference, so changes the caller makes later show up once the
 * adapter is notified.
 */
package com.elnelor.maxvideoplayer.FoldersList;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnelor.maxvideoplayer.FolderVideosList.Activity_FolderVideos;
import com.elnelor.maxvideoplayer.R;

import java.util.ArrayList;

public class AdapterFolders extends RecyclerView.Adapter<AdapterFolders.MyViewHolder> {
    /**
     * Replaced in the constructor by the caller's list; the adapter reads that same list object,
     * not a copy.
     */
    public ArrayList<ModelFolders> modelFoldersList = new ArrayList<>();
    RecyclerView recyclerView;
    private Context context;
    int placeholderResId;

    public AdapterFolders(ArrayList<ModelFolders> modelFoldersList, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.modelFoldersList = modelFoldersList;
        this.recyclerView = recyclerView;
        // The placeholder is resolved once, from the current theme's iconPlaceholder attribute;
        // getResourceId yields 0 if the theme does not set it, and the TypedArray is recycled
        // right after that single read.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(new int[] {R.attr.iconPlaceholder});
        placeholderResId = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row's layout params apply.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folders, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        final ModelFolders modelFolders = modelFoldersList.get(position);

        myViewHolder.tv_title.setText(modelFolders.getName());
        // A total of 12 shows as "12 items"; the word is not made singular for 1.
        myViewHolder.tv_total.setText(modelFolders.getTotal() + " items");

        // Each of the four thumbnail sources loads on its own, with the theme placeholder shown
        // until its image arrives.
        Glide.with(context).load(modelFolders.getBmp1()).placeholder(placeholderResId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(myViewHolder.imgView1);
        Glide.with(context).load(modelFolders.getBmp2()).placeholder(placeholderResId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(myViewHolder.imgView2);
        Glide.with(context).load(modelFolders.getBmp3()).placeholder(placeholderResId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(myViewHolder.imgView3);
        Glide.with(context).load(modelFolders.getBmp4()).placeholder(placeholderResId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(myViewHolder.imgView4);

        // The listener is set again on every bind and captures the item bound now, so a recycled
        // card opens its current folder.
        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore clicks on a holder that is no longer bound to an item
                if (myViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Intent intent = new Intent(view.getContext(), Activity_FolderVideos.class);
                    intent.putExtra("folderPath", modelFolders.getPath());
                    intent.putExtra("folderName", modelFolders.getName());
                    // SINGLE_TOP reuses an Activity_FolderVideos already at the top of the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return modelFoldersList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView1, imgView2, imgView3, imgView4;
        TextView tv_title;
        TextView tv_total;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);

            imgView1 = (ImageView) view.findViewById(R.id.imgView_thumb1);
            imgView2 = (ImageView) view.findViewById(R.id.imgView_thumb2);
            imgView3 = (ImageView) view.findViewById(R.id.imgView_thumb3);
            imgView4 = (ImageView) view.findViewById(R.id.imgView_thumb4);

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_total = (TextView) view.findViewById(R.id.tv_noOfItems);

            cardView = (CardView) view.findViewById(R.id.cardView_itemFolder);
        }
    }
}
