/*
 * Holds one row of the about list: an id, an icon and a clickable flag as ints, plus a title and a
 * subtitle, all set in the constructor and exposed through getters with no setters.
 */
package com.elnelor.maxvideoplayer.About;

public class AboutModel {
    int id,icon;
    String title,subtitle;
    int clickable;

    public AboutModel(int id, int icon,int clickable, String title, String subtitle) {
        this.id = id;
        this.icon = icon;
        this.clickable = clickable;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getClickable() {
        return clickable;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
