/*
 * Carries one video's MediaStore fields to the list that shows it. Most fields are fixed by the
 * constructor, and only bmp, bmpPath and cardColor have setters. A row already in a list can
 * therefore take its thumbnail and colour later without being rebuilt.
 */
package com.elnelor.maxvideoplayer.VideosList;

import android.graphics.Bitmap;

/**
 * One video of a list. The thumbnail, its path and the card colour are filled in by a later pass.
 */
public class ModelVideos {

    /**
     * id is the MediaStore video id, the same value the player receives in its "array" extra.
     */
    int id, cardColor;
    String size, title, dateTaken, data, duration, bmpPath, mimeType;
    Bitmap bmp;

    public ModelVideos(int id, String size, int width, int height, String title, String dateTaken, String data,
                       Bitmap bmp, String duration, int cardColor, String bmpPath, String mimeType) {
        this.id = id;
        this.size = size;
        this.title = title;
        this.dateTaken = dateTaken;
        this.data = data;
        this.bmp = bmp;
        this.duration = duration;
        this.cardColor = cardColor;
        this.bmpPath = bmpPath;
        this.mimeType = mimeType;
    }

    public int getId() {
        return id;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public String getData() {
        return data;
    }

    public String getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    /**
     * bmp and bmpPath are set independently, so a row may hold a path whose bitmap is not loaded
     * yet, or a null bitmap.
     */
    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getBmpPath() {
        return bmpPath;
    }

    public void setBmpPath(String bmpPath) {
        this.bmpPath = bmpPath;
    }

    public int getCardColor() {
        return cardColor;
    }

    public void setCardColor(int cardColor) {
        this.cardColor = cardColor;
    }
}
