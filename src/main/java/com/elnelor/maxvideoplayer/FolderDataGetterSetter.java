/*
 * Holds one folder entry for list display: its name, path and item count, with a plain getter and
 * setter for each.
 */
package com.elnelor.maxvideoplayer;

public class FolderDataGetterSetter {
    String nameText;
    String folderPath;
    /**
     * The item count is stored as text, so callers format it before storing and cannot do
     * arithmetic on it directly.
     */
    String totalItems;

    public FolderDataGetterSetter(String nameText, String folderPath, String totalItems) {
        this.nameText = nameText;
        this.folderPath = folderPath;
        this.totalItems = totalItems;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public String getNameText() {
        return nameText;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getTotalItems() {
        return totalItems;
    }
}
