/*
 * Deletes video files named in an intent and reports which ones went. onStartCommand takes
 * parallel lists of MediaStore ids and file paths and starts DeleteTask unless a run is already
 * going; a start during a run only shows a toast and its lists are not read. The task deletes each
 * file through a saved SD-card tree permission when the tree resolves the file, and otherwise
 * through java.io.File. It removes the MediaStore row of each deleted file. It then broadcasts the
 * deleted ids locally, and the service stops itself.
 */
package com.elnelor.maxvideoplayer;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Service_DeleteFiles extends Service {
    /**
     * ids_array.get(i) and datas_array.get(i) describe the same video; the loop runs over the size
     * of the ids list.
     */
    ArrayList<Integer> ids_array = new ArrayList<>();
    ArrayList<String> datas_array = new ArrayList<>();
    /**
     * Ids that were actually removed, in input order; files that were missing or failed to delete
     * are left out.
     */
    ArrayList<Integer> deleted_array = new ArrayList<>();

    Context context;
    /**
     * Set on the first start and never reset in this class; the service ends through stopSelf once
     * the task finishes.
     */
    boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (running)
            Toast.makeText(this, "Some files are being deleted, please wait.", Toast.LENGTH_SHORT).show();
        else {
            running = true;

            ids_array = intent.getIntegerArrayListExtra("ids");
            datas_array = intent.getStringArrayListExtra("datas");

            DeleteTask deleteTask = new DeleteTask();
            deleteTask.execute();
        }
        // A service killed while deleting is started again with the same intent, never a null one.
        return START_REDELIVER_INTENT;
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    private class DeleteTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            SharedPreferences sharedPreferences = getSharedPreferences("sdPermissionURI", Context.MODE_PRIVATE);
            // An unset preference parses to an empty Uri, which the loop treats as having no SD
            // tree.
            Uri sdUri = Uri.parse(sharedPreferences.getString("uri", ""));

            for (int i = 0; i < ids_array.size(); i++) {

                // Rebuilt from the tree root for every file because the walk below replaces
                // documentFile with each child it finds. Without a stored tree the plain file path
                // is used.
                DocumentFile documentFile = sdUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, sdUri);


                String filePath = datas_array.get(i);

                String separator = "\\/";
                // Splits on '/'; e.g. /storage/XXXX-XXXX/Movies/clip.mp4 gives an empty first
                // segment, then storage, XXXX-XXXX, Movies and clip.mp4, so starting at index 3
                // the walk looks up Movies and then clip.mp4 under the tree root.
                String[] segments = filePath.split(separator);

                // Walk the SD card tree, skipping the leading storage path segments
                for (int k = 3; k < segments.length; k++) {

                    // Once a segment is not found, documentFile becomes null and stays null, which
                    // sends this file to the plain-path branch.
                    if (documentFile != null)
                        documentFile = documentFile.findFile(segments[k]);

                }


                if (documentFile == null) {
                    Log.d("deleting..", "external file does not exists or no permission " + i);

                    File file = new File(datas_array.get(i));

                    // A path that no longer exists is neither counted nor logged as a failure.
                    if (file.exists()) {
                        if (file.delete()) {

                            deleted_array.add(ids_array.get(i));
                            Log.d("deleting..", "deleted a internal file " + i);

                            // The MediaStore row is removed only after the file itself is gone.
                            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids_array.get(i));
                            getContentResolver().delete(contentUri, null, null);


                        } else {
                            Log.d("deleting..", "could not delete a internal file " + i);
                            // A failed plain delete clears the saved tree Uri; later files in this
                            // run still use sdUri read at the start, but the next run starts
                            // without a tree.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uri", "");
                            editor.commit();

                        }
                    }


                } else {

                    if (documentFile.delete()) {

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // A successful tree delete writes the same Uri back.
                        editor.putString("uri", sdUri.toString());
                        editor.commit();

                        deleted_array.add(ids_array.get(i));
                        Log.d("deleting..", "deleted an external file " + i);

                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids_array.get(i));
                        getContentResolver().delete(contentUri, null, null);

                    }

                }

            }

            // Sent once after all files, with an empty list when nothing was deleted; receivers of
            // com.broadcast.delete read the deletedIDs extra.
            Intent intent = new Intent("com.broadcast.delete");
            intent.putExtra("deletedIDs", deleted_array);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after the broadcast has been sent, ending the service.
            stopSelf();
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

}
