/*
 * Holds a history row's MediaStore id, title and thumbnail path behind read-only getters, for the
 * history list and the home header's cover.
 */
package com.elnelor.maxvideoplayer.History;

/**
 * One row of the playback history table.
 */
public class ModelHistory {

    int id;
    String title, thumb;

    public ModelHistory(int id, String title, String thumb, String date) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }
}
