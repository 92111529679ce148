/*
 * Plain holder pairing a list entry's name with an icon value; the name starts null and the icon 0
 * until the setters run.
 */
package com.fentarel.android.flyingcamera.fpv.activity.adapter;

public class ListItem {
    private String ListItemName = null;
    private int ListIcon = 0;

    public String getListItemName() {
        return ListItemName;
    }

    public void setListItemName(String listItemName) {
        ListItemName = listItemName;
    }

    public int getListIcon() {
        return ListIcon;
    }

    public void setListIcon(int listIcon) {
        ListIcon = listIcon;
    }
}
