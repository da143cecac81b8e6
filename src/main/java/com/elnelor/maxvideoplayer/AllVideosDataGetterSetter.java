/*
 * Holds one video entry for list display: name, path, size text and a thumbnail as either a Bitmap
 * or a string, depending on the constructor used.
 */
package com.elnelor.maxvideoplayer;

import android.graphics.Bitmap;

public class AllVideosDataGetterSetter {
    String nameText;
    String videoPath;
    Bitmap thumbNil;
    String myThumnil;
    String videoSize;

    /**
     * This three-argument form sets name, path and size only; both thumbnail fields keep their
     * null defaults.
     */
    public AllVideosDataGetterSetter(String nameText, String videoPath, String videoSize) {
        this.nameText = nameText;
        this.videoPath = videoPath;
        this.thumbNil = thumbNil;
        this.videoSize = videoSize;
    }

    public AllVideosDataGetterSetter(String nameText, String videoPath, Bitmap thumbNil, String videoSize) {
        this.nameText = nameText;
        this.videoPath = videoPath;
        this.thumbNil = thumbNil;
        this.videoSize = videoSize;
    }
    /**
     * The thumbnail string goes into myThumnil, read through getMyThumbNil, not into the Bitmap
     * field.
     */
    public AllVideosDataGetterSetter(String nameText, String videoPath, String thumbNil, String videoSize) {
        this.nameText = nameText;
        this.videoPath = videoPath;
        this.myThumnil = thumbNil;
        this.videoSize = videoSize;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Only the Bitmap thumbnail has a setter; the string thumbnail can only be set in the
     * constructor.
     */
    public void setThumbNil(Bitmap thumbNil) {
        this.thumbNil = thumbNil;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getNameText() {
        return nameText;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getThumbNil() {
        return thumbNil;
    }
    public String getMyThumbNil() {
        return myThumnil;
    }

    public String getVideoSize() {
        return videoSize;
    }
}
