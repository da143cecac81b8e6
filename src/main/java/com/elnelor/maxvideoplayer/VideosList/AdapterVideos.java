/*
 * Binds video entries to cards that show a thumbnail, title, duration and size, and runs a
 * multi-select action mode over them. A tap either opens Activity_Player or, while the mode is
 * active, adds the card to the selection. A long press starts a support action mode whose callback
 * sets multiSelect, clears the selection and inflates the share, hide and delete menu. The menu
 * actions call Fragment_MyLibrary, DatabaseClass and Activity_Home. multiSelect, selectedItems and
 * actionMode are shared by the bind code, the view holders and the callback. Ending the mode
 * clears the selection and rebinds every row so its check mark is hidden.
 */
package com.elnelor.maxvideoplayer.VideosList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.elnelor.maxvideoplayer.Activity_Home;
import com.elnelor.maxvideoplayer.Activity_Player;
import com.elnelor.maxvideoplayer.Fragment_MyLibrary;
import com.elnelor.maxvideoplayer.Helper.DatabaseClass;
import com.elnelor.maxvideoplayer.R;

import java.util.ArrayList;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.MyViewHolder> {
    RequestManager glide;
    Fragment_MyLibrary fragment_myLibrary;
    ActionMode actionMode;
    private Context context;
    RecyclerView recyclerView;
    DatabaseClass database;

    public ArrayList<Integer> modelVideosAllArray = new ArrayList<>();
    public ArrayList<ModelVideos> modelVideosList = new ArrayList<>();
    public AdapterVideos(ArrayList<ModelVideos> arrayList, ArrayList<Integer> array, Context mcontext, RecyclerView recyclerView, Fragment_MyLibrary fragment) {
        this.context = mcontext;
        this.modelVideosList = arrayList;
        this.modelVideosAllArray = array;
        this.recyclerView = recyclerView;
        database = new DatabaseClass(context);
        fragment_myLibrary = fragment;
        glide = Glide.with(mcontext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_videos, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        // The model is looked up by the holder's adapter position rather than by the index
        // argument.
        final ModelVideos modelVideos = modelVideosList.get(myViewHolder.getAdapterPosition());
        myViewHolder.tv_title.setText(modelVideos.getTitle());
        myViewHolder.tv_duration.setText(modelVideos.getDuration());
        myViewHolder.tv_resolution.setText(modelVideos.getSize());
        // An empty bmpPath means the thumbnail exists only as an in-memory Bitmap; a load that a
        // recycled row still has running is cleared first. Otherwise Glide loads it from the path.
        if(modelVideos.getBmpPath().equals("")){
            Glide.clear(myViewHolder.imageView);
            Bitmap bmp = modelVideos.getBmp();
            myViewHolder.imageView.setImageBitmap(bmp);
        } else{
            glide.load(modelVideos.getBmpPath()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(myViewHolder.imageView);
        }

        myViewHolder.cardView.setCardBackgroundColor(modelVideos.getCardColor());
        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myViewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION){
                    return;
                }
                // While selecting, a tap adds the item instead of starting playback.
                if (multiSelect){
                    myViewHolder.select(pos);
                } else {
                    Intent intent = new Intent(v.getContext(), Activity_Player.class);
                    intent.putExtra("video", pos);
                    intent.putIntegerArrayListExtra("array", modelVideosAllArray);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    v.getContext().startActivity(intent);
                }
            }
        });

        // Holders are recycled, so the check mark is set again on every bind. Items are matched by
        // id rather than object identity, and the GONE branch hides a check left over from an
        // earlier item.
        boolean selected = false;
        for (int f = 0; f < selectedItems.size(); f++){
            if (selectedItems.get(f).getId() == modelVideos.getId()){
                selected = true;
                break;
            }
        }
        myViewHolder.imgView_check.setVisibility(selected ? View.VISIBLE : View.GONE);

        myViewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = myViewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION){
                    return false;
                }
                // startSupportActionMode runs onCreateActionMode at once, which sets multiSelect
                // to true. The check below then passes, so the long-pressed card becomes the first
                // selected item.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                activity.startSupportActionMode(actionModeCallbacks);

                if (multiSelect){
                    myViewHolder.select(pos);
                }

                return true;
            }
        });
    }
    /**
     * True only between onCreateActionMode and onDestroyActionMode.
     */
    private boolean multiSelect = false;
    /**
     * Models picked in the current mode; select keeps them unique by id.
     */
    private ArrayList<ModelVideos> selectedItems = new ArrayList<>();
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            multiSelect = true;
            selectedItems.clear();
            actionMode.getMenuInflater().inflate(R.menu.frag_lib_item_options, menu);
            
            // The share group is hidden from API level 24 (N) on, and the delete group only on API
            // levels 19 and 20.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                menu.setGroupVisible(R.id.shareGroup, false);
            }
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH){
                menu.setGroupVisible(R.id.deleteGroup, false);
            }
            
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.options_share){
                // The flag is false for zero or one selected item and true for two or more.
                if (selectedItems.size() <= 1){
                    fragment_myLibrary.shareFile(false, selectedItems);
                } else{
                    fragment_myLibrary.shareFile(true, selectedItems);
                }
                mode.finish();
                return true;
            }
            if (item.getItemId() == R.id.options_hide){
                ((Activity_Home)context).showHiddenMessage();
                // For each selected item, the fragment is told it was hidden, and a hidden-table
                // row is written from its id, title, thumbnail path and date taken. Its history
                // entry is then deleted, and the cover slide is stopped, the history reloaded and
                // the slide restarted. For three items these steps run three times.
                for (int ih =0; ih < selectedItems.size(); ih++){
                    fragment_myLibrary.justHidden(selectedItems.get(ih));
                    database.insertHiddenData(selectedItems.get(ih).getId(), selectedItems.get(ih).getTitle(), selectedItems.get(ih).getBmpPath(), selectedItems.get(ih).getDateTaken());
                    database.deleteAHistoryData(selectedItems.get(ih).getId());
                    ((Activity_Home)context).stopCoverSlide();
                    ((Activity_Home)context).populateHistoryData();
                    ((Activity_Home)context).runCoverSlide();

                }
                // Finishing the mode triggers onDestroyActionMode, which empties selectedItems.
                mode.finish();
                return true;
            }
            if (item.getItemId() == R.id.options_delete){
                fragment_myLibrary.deleteVidFiles(selectedItems);
                mode.finish();
                return true;
            }
            else {
                // Any other menu item just closes the mode.
                mode.finish();
                return true;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            multiSelect = false;
            selectedItems.clear();
            // A full rebind is needed because every visible row may be showing a check mark.
            notifyDataSetChanged();

        }
    } ;

    @Override
    public int getItemCount() {
        return modelVideosList.size();
    }
    /**
     * Lets callers close an open mode; nothing happens until a mode has been created, since
     * actionMode starts out null.
     */
    public void finishActionMode(){
        if(actionMode != null){
            actionMode.finish();
        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, imgView_check;
        TextView tv_title, tv_duration, tv_resolution;

        CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imgView_thumb);
            tv_title = view.findViewById(R.id.tv_title);
            tv_resolution = view.findViewById(R.id.tv_resolution);
            tv_duration = view.findViewById(R.id.tv_duration);
            cardView = view.findViewById(R.id.cardView_itemVideo);

            imgView_check = view.findViewById(R.id.imgView_check);

        }

        /**
         * Only adds to the selection, so tapping a card that is already selected changes nothing.
         * On an add it sets the mode title to count over total, for example "3/20" after the third
         * of 20 items. It depends on actionMode having been set, which both callers here ensure by
         * checking multiSelect first.
         */
        public void select(int pos){
            Log.d("logbrolog", "" + pos);
            boolean inside = false;
            // The loop sets the flag without breaking out, so it checks the whole selection each
            // time.
            for (int f = 0; f < selectedItems.size(); f++){

                if (selectedItems.get(f).getId() == modelVideosList.get(pos).getId()){
                    inside = true;
                }
            }
            if (!inside){
                selectedItems.add(modelVideosList.get(pos));
                imgView_check.setVisibility(View.VISIBLE);
                Log.d("logbrolog", pos + " Nonono");
                actionMode.setTitle(selectedItems.size() + "/" + modelVideosList.size());
            }
        }
    }
}
