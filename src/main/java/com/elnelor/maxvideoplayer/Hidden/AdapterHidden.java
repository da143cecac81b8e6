/*
 * Shows the hidden videos from modelHiddenList in a RecyclerView, where a long press opens a
 * contextual action mode for multi-selection. Outside that mode a tap opens Activity_Player.
 * Inside it, a tap adds the row to selectedItems. The unhide menu item removes the selected
 * entries from the list and from the database. Finishing the mode then clears the selection and
 * redraws every row, so the check marks drawn in onBindViewHolder follow selectedItems again.
 */
package com.elnelor.maxvideoplayer.Hidden;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnelor.maxvideoplayer.Activity_Player;
import com.elnelor.maxvideoplayer.Fragment_Hidden;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.R;

import java.util.ArrayList;

public class AdapterHidden extends RecyclerView.Adapter<AdapterHidden.MyViewHolder> {

    public ArrayList<Integer> modelAllContentList = new ArrayList<>();
    /**
     * Backing data for the rows: getItemCount and every position lookup read it, and unhide
     * removes from it in place.
     */
    public ArrayList<ModelHidden> modelHiddenList = new ArrayList<>();
    /**
     * Set in onCreateActionMode; select calls setTitle on it and is only reached while multiSelect
     * is true, which is after this has been set.
     */
    ActionMode actionMode;
    DatabaseClass database;
    RecyclerView recyclerView;
    Fragment_Hidden fragment_hidden;
    int placeholderResId;
    RequestManager glide;
    private Context context;
    /**
     * True between onCreateActionMode and onDestroyActionMode; decides whether a tap selects a row
     * or starts playback.
     */
    private boolean multiSelect = false;
    /**
     * Holds the same ModelHidden references taken from modelHiddenList, so the remove(Object) call
     * in the unhide handler finds them.
     */
    private ArrayList<ModelHidden> selectedItems = new ArrayList<>();
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            multiSelect = true;
            actionMode.getMenuInflater().inflate(R.menu.frag_hidden_item_options, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int ID = item.getItemId();
            if (ID == R.id.options_unhide) {

                // Each selected entry is removed from the list by reference and deleted from the
                // database by its id; the rows are only redrawn when mode.finish() triggers
                // onDestroyActionMode.
                for (int i = 0; i < selectedItems.size(); i++) {
                    modelHiddenList.remove(selectedItems.get(i));
                    database.deleteAHiddenData(selectedItems.get(i).getId());
                }

                // Once the last entry is unhidden, the fragment is told to show its empty layout.
                if (modelHiddenList.size() == 0) {
                    fragment_hidden.showNullLayout();
                }

                mode.finish();
            } else {
                mode.finish();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs for unhide, for other menu items and for backing out; notifyDataSetChanged both
            // clears every check mark and shows any removals made above.
            multiSelect = false;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    };


    public AdapterHidden(ArrayList<ModelHidden> modelHiddenList, ArrayList<Integer> modelAllContentList, Context context, RecyclerView recyclerView, Fragment_Hidden fragment_hidden) {
        this.context = context;
        this.modelHiddenList = modelHiddenList;
        this.recyclerView = recyclerView;
        database = new DatabaseClass(context);
        this.fragment_hidden = fragment_hidden;
        this.modelAllContentList = modelAllContentList;
        glide = Glide.with(context);
        // Resolves the theme's iconPlaceholder attribute to a resource id for Glide's placeholder;
        // getResourceId yields 0 if the theme lacks it, and the TypedArray is recycled once read.
        TypedArray types = context.getTheme().obtainStyledAttributes(new int[]{R.attr.iconPlaceholder});
        placeholderResId = types.getResourceId(0, 0);
        types.recycle();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hidden, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {


        final ModelHidden modelHidden = modelHiddenList.get(position);
        myViewHolder.tv_title.setText(modelHidden.getTitle());
        // DiskCacheStrategy.RESULT caches the transformed image rather than the source; the
        // placeholder shows until the thumbnail arrives.
        glide.load(modelHidden.getThumb())
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)

                .into(myViewHolder.imageView);


        // Holders are recycled, so the check mark is recomputed on every bind by matching ids
        // against selectedItems.
        boolean selected = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getId() == modelHidden.getId()) {
                selected = true;
                break;
            }
        }
        myViewHolder.imgView_check.setVisibility(selected ? View.VISIBLE : View.GONE);


        myViewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The position is read at click time because the bound one goes stale after
                // removals; NO_POSITION means the row is being removed or laid out.
                int adapterPosition = myViewHolder.getAdapterPosition();

                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return false;
                }

                AppCompatActivity appCompatActivity = (AppCompatActivity) v.getContext();
                // Starting the mode runs onCreateActionMode, which sets multiSelect, so the
                // pressed row becomes the first selection.
                appCompatActivity.startSupportActionMode(actionModeCallbacks);
                if (multiSelect) {
                    myViewHolder.select(adapterPosition);
                }
                return true;
            }
        });

        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int adapterPosition = myViewHolder.getAdapterPosition();

                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                if (multiSelect) {
                    myViewHolder.select(adapterPosition);
                } else {

                    // The position within the hidden list goes out as "video" alongside
                    // modelAllContentList as "array"; FLAG_ACTIVITY_SINGLE_TOP reuses an
                    // Activity_Player already on top of the stack.
                    Intent intent = new Intent(view.getContext(), Activity_Player.class);
                    intent.putExtra("video", adapterPosition);
                    intent.putIntegerArrayListExtra("array", modelAllContentList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    view.getContext().startActivity(intent);
                }

            }
        });

    }

    /**
     * Lets the owner close an open selection mode, which clears selectedItems through
     * onDestroyActionMode; does nothing if no mode was ever created.
     */
    public void finishActionMode() {

        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public int getItemCount() {
        return modelHiddenList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tv_resolution, tv_duration, tv_title;
        ImageView imageView, imgView_check;
        CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgView_thumb);
            tv_title = itemView.findViewById(R.id.tv_title);
            cardView = itemView.findViewById(R.id.cardView_itemVideo);
            imgView_check = itemView.findViewById(R.id.imgView_check);

        }

        /**
         * Adds the row only if no selected entry has the same id, shows its check mark and sets
         * the title to selected/total, e.g. a second pick among 5 hidden videos shows "2/5"; an
         * already selected row is left unchanged.
         */
        public void select(int position) {
            Log.d("logbrolog", "" + position);
            boolean inside = false;
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).getId() == modelHiddenList.get(position).getId()) {
                    inside = true;
                    break;
                }
            }

            if (!inside) {
                selectedItems.add(modelHiddenList.get(position));
                imgView_check.setVisibility(View.VISIBLE);
                Log.d("logbrolog", position + " Nonono");

                actionMode.setTitle(selectedItems.size() + "/" + modelHiddenList.size());
            }
        }
    }


}
