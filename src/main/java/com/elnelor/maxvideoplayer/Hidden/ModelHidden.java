package com.elnelor.maxvideoplayer.Hidden;

/**
 * One hidden video: its MediaStore id, the title shown with its extension and the stored thumbnail.
 */
public class ModelHidden {

    int id;
    String title, thumb;

    public ModelHidden(int id, String size, int width, int height, String title, String dateTaken,
                       String data, String duration, String thumb) {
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
