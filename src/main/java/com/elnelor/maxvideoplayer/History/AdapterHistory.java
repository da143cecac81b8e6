/*
 * Shows each watch-history entry as a card with its title and a Glide-loaded thumbnail, and opens
 * Activity_Player when a card is tapped. The constructor reads the theme's placeholder drawable
 * once and keeps one Glide RequestManager, so each bind only sets the text, the click listener and
 * an image request. A tap sends the row's current position together with the integer list given to
 * the constructor, which is passed on unchanged.
 */
package com.elnelor.maxvideoplayer.History;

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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnelor.maxvideoplayer.Activity_Player;
import com.elnelor.maxvideoplayer.R;

import java.util.ArrayList;

public class AdapterHistory extends RecyclerView.Adapter<AdapterHistory.MyViewHolder> {
    RequestManager glide;
    int placeholderResId;

    /**
     * Sent whole to the player under "array"; nothing here reads its contents.
     */
    ArrayList<Integer> modelAllContentList = new ArrayList<>();
    public ArrayList<ModelHistory> modelHistoryList = new ArrayList<>();
    private Context context;
    RecyclerView recyclerView;

    public AdapterHistory(ArrayList<ModelHistory> list, ArrayList<Integer> array, Context mcontext, RecyclerView recyclerView) {
        this.context = mcontext;
        this.modelHistoryList = list;
        this.modelAllContentList = array;
        this.recyclerView = recyclerView;
        glide = Glide.with(mcontext);

        // Resolves the theme attribute to a drawable id; getResourceId falls back to 0 when the
        // theme does not define it. The TypedArray is recycled only after the value has been read.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.iconPlaceholder});
        placeholderResId = a.getResourceId(0, 0);
        a.recycle();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        final ModelHistory modelHistory = modelHistoryList.get(i);
        myViewHolder.tv_title.setText(modelHistory.getTitle());
        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bound index,
                // because rows can move after binding; while the item is being removed or the data
                // is reloading it is NO_POSITION, and the tap is ignored.
                int position = myViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION){
                    Intent intent = new Intent(v.getContext(), Activity_Player.class);
                    // "video" is the adapter position, so tapping the third row sends 2.
                    intent.putExtra("video", position);
                    intent.putIntegerArrayListExtra("array", modelAllContentList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    v.getContext().startActivity(intent);
                }
            }
        });
        // The themed placeholder shows until the load finishes.
        glide.load(modelHistory.getThumb()).placeholder(placeholderResId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(myViewHolder.imgView);
    }

    @Override
    public int getItemCount() {
        // Only the history list sets the row count; the size of the integer list is not used.
        return modelHistoryList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        TextView tv_title;
        CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            imgView = view.findViewById(R.id.imgView_thumb);
            tv_title = view.findViewById(R.id.tv_title);
            cardView = view.findViewById(R.id.cardView_itemHistory);
        }
    }
}
