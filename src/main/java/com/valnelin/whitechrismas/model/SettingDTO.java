/*
 * Holds one row of a settings list: its title, summary, row kind (one of the four int constants)
 * and a checked state seeded from the static flags in Settings. The short constructor builds a row
 * with only a shared key. The long one adds a dialog title, option labels and their stored values,
 * and records in which the index of the value equal to shared_value. getWhich and setWhich read
 * and move that selection, and getValues maps an index back to its stored value.
 */
package com.valnelin.whitechrismas.model;

import android.util.Log;

import com.valnelin.whitechrismas.Settings;

public class SettingDTO {

    public static final int DIALOG = 0;
    public static final int CHECKBOX = 1;
    public static final int APPS = 2;
    public static final int KAKAO = 3;

    private String listTitle;
    private String listSummary;
    private int type;
    private String title;
    private String[] list;
    private String[] values;
    private String shared_key;
    private String shared_values;
    private int which;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public SettingDTO(String listTitle, String listSummary, int type,
                      String shared_key) {

        this.listTitle = listTitle;
        this.listSummary = listSummary;
        this.type = type;
        this.shared_key = shared_key;

        // The touch and logo keys take their own flags; any other key takes the checked state
        // from Settings.snow_enabled.
        if (shared_key.equals(Settings.TOUCH_ENABLED)) {
            this.isChecked = Settings.touch_enabled;
        }else if (shared_key.equals(Settings.LOGO_ENABLED)) {
            this.isChecked = Settings.logo_enabled;
        }else {
            this.isChecked = Settings.snow_enabled;
        }
    }

    public SettingDTO(String listTitle, String listSummary, int type, String title, String[] list, String[] values, String shared_key, String shared_value) {

        Log.e("","DTO");
        this.listTitle =  listTitle;
        this.listSummary = listSummary;
        this.type = type;
        this.isChecked = true;
        this.title = title;
        this.list = list;
        this.values = values;
        this.shared_key=shared_key;
        // Here only the touch key has its own flag; every other key, the logo key included, takes
        // snow_enabled.
        if(shared_key.equals(Settings.TOUCH_ENABLED)){
            this.isChecked = Settings.touch_enabled;
        }else{
            this.isChecked = Settings.snow_enabled;
        }
        shared_values = shared_value;
        Log.e("shared_values", shared_values);
        // which keeps its default 0 when no value matches, and the last match wins on duplicates;
        // values {"a","b"} with shared_value "b" gives 1.
        for(int i=0;i<this.values.length;i++)
        	if(values[i].equals(shared_values))
        		which = i;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public int getWhich() {
        return which;
    }

    public String getShared_key() {
        return shared_key;
    }

    public static int getDialog() {
        return DIALOG;
    }

    public static int getCheckbox() {
        return CHECKBOX;
    }

    public String getTitle() {
        return title;
    }

    public String[] getList() {
        return list;
    }

    public int getType() {
        return this.type;
    }

    public String getListTitle() {
        return this.listTitle;
    }

    public String getListSummary() {
        return this.listSummary;
    }

    /**
     * Throws for an index outside values, and for rows from the short constructor, where values
     * stays null.
     */
    public String getValues(int i) {
    	return values[i];
    }
}
