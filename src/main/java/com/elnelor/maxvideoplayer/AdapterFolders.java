/*
 * Declares a RecyclerView adapter for a list of folder models; as written it keeps no data,
 * reports zero items and so never asks for a view holder.
 */
package com.elnelor.maxvideoplayer;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elnelor.maxvideoplayer.FoldersList.ModelFolders;

import java.util.ArrayList;

class AdapterFolders extends RecyclerView.Adapter {
    /**
     * The folder list, activity and RecyclerView arguments are accepted but not stored.
     */
    public AdapterFolders(ArrayList<ModelFolders> modelFoldersArrayList, FragmentActivity activity, RecyclerView recyclerViewFolders) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
