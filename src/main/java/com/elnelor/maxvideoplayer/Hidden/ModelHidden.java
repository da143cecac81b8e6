/*
 * Builds a hidden-list row by handing its id, title, thumbnail and dateTaken to ModelHistory, so
 * hidden rows are read through the same getters as history rows.
 */
package com.elnelor.maxvideoplayer.Hidden;

import com.elnelor.maxvideoplayer.History.ModelHistory;

/**
 * One hidden video: like a history row, its MediaStore id, the title shown with its extension and
 * the stored thumbnail.
 */
public class ModelHidden extends ModelHistory {

    public ModelHidden(int id, String size, int width, int height, String title, String dateTaken,
                       String data, String duration, String thumb) {
        super(id, title, thumb, dateTaken);
    }
}
