/*
 * Binds the folder's ModelVideos to rows that show a title, a size-and-duration line and a
 * thumbnail. The adapter keeps the list objects the activity passes in, so the activity's adds and
 * notify calls drive what it shows. Tapping a row opens Activity_Player with the tapped position
 * and the full id list.
 */
package com.elnelor.maxvideoplayer.FolderVideosList;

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
import com.elnelor.maxvideoplayer.Activity_Player;
import com.elnelor.maxvideoplayer.R;
import com.elnelor.maxvideoplayer.VideosList.ModelVideos;

import java.util.ArrayList;

public class AdapterFolderVideos extends RecyclerView.Adapter<AdapterFolderVideos.MyViewHolder> {

    /**
     * Resource id of the theme's iconPlaceholder drawable, or 0 if the theme does not define it;
     * read once in the constructor.
     */
    int placeholderResId;
    private Context context;
    /**
     * Both lists are replaced in the constructor by the caller's lists, so these initial empty
     * lists are discarded.
     */
    public ArrayList<ModelVideos> modelVideosList = new ArrayList<>();
    public ArrayList<Integer> modelAllContentList = new ArrayList<>();

    RecyclerView recyclerView;


    public AdapterFolderVideos(ArrayList<ModelVideos> modelVideosList, ArrayList<Integer> modelAllContentList, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.modelVideosList = modelVideosList;
        this.modelAllContentList = modelAllContentList;
        this.recyclerView = recyclerView;

        // Resolve the themed placeholder drawable
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.iconPlaceholder});
        placeholderResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

    }

    @Override
    public AdapterFolderVideos.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_foldervideos, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {

        // Position i indexes modelVideosList and modelAllContentList alike, so the two must keep
        // the same length and order.
        final ModelVideos modelVideos = modelVideosList.get(i);

        myViewHolder.tv_title.setText(modelVideos.getTitle());

        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from i, because rows can
                // move after binding; NO_POSITION, while a row is being removed or rebuilt,
                // ignores the tap.
                int position = myViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {

                    Intent i = new Intent(v.getContext(), Activity_Player.class);
                    // The player receives an index into the id list, not a video id; e.g. tapping
                    // the third row sends 2 together with the whole list.
                    i.putExtra("video", position);
                    i.putIntegerArrayListExtra("array", modelAllContentList);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    v.getContext().startActivity(i);

                }
            }
        });

        myViewHolder.tv_sizedur.setText(modelVideos.getSize() + " | " + modelVideos.getDuration());

        // An empty path shows the in-memory bitmap, which is null until the thumbnail pass sets
        // it; a load that a recycled row still has running is cleared first. Otherwise Glide
        // loads the file and shows the placeholder until it is ready.
        if (modelVideos.getBmpPath().equals("")) {
            Glide.clear(myViewHolder.imageView);
            myViewHolder.imageView.setImageBitmap(modelVideos.getBmp());
        } else
            Glide
                    .with(context)
                    .load(modelVideos.getBmpPath())
                    .placeholder(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(myViewHolder.imageView);

    }

    @Override
    public int getItemCount() {
        return modelVideosList.size();
    }


    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_sizedur;
        ImageView imageView;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.imgView_thumb);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_sizedur = (TextView) view.findViewById(R.id.tv_sizedur);

            cardView = (CardView) view.findViewById(R.id.cardView_itemFolderVideos);

        }
    }
}
