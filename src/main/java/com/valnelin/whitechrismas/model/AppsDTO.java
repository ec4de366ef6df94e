/*
 * A plain holder for one recommended app: a list screen fills it through the setters, and
 * AppsListAdapter reads the title, content and icon for a row.
 */
package com.valnelin.whitechrismas.model;

import android.graphics.Bitmap;

/**
 * One recommended app from the maker's server. The values are the server's strings as given; the
 * icon is fetched separately by AppsActivity.
 */
public class AppsDTO {

    /**
     * Every id, link and order value is kept as a String, exactly as received, with no parsing.
     */
    private String app_id;
    private String app_icon;
    private String title;
    private String content;
    private String store_link;
    private String dp_order;
    /**
     * This stays null until the fetched icon is set, and the list row shows it.
     */
    private Bitmap bitIcon;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setStore_link(String store_link) {
        this.store_link = store_link;
    }

    /**
     * The store address, as the server sent it.
     */
    public String getStore_link() {
        return store_link;
    }

    public void setDp_order(String dp_order) {
        this.dp_order = dp_order;
    }

    public void setBitIcon(Bitmap bitIcon) {
        this.bitIcon = bitIcon;
    }

    public Bitmap getBitIcon() {
        return bitIcon;
    }
}
