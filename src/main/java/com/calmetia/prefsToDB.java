/*
 * Moves widget settings from an older SharedPreferences file into DataManager storage. Each key of
 * the form "birth_day<id>" or "color<id>" has its id parsed from the suffix. The value is inserted
 * when no record exists for that id and updated otherwise, and the key is then removed. After
 * committing the removals, the XML file itself is deleted, so later calls normally find nothing to
 * do.
 */
package com.calmetia;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

public class prefsToDB {
    private Context mContext;
    private DataManager dm = new DataManager();

    private String PREFS_NAME = "com.calmetia.WidgetPage";
    private String PREF_PREFIX_KEY = "birth_day";
    private String PREF_PREFIX_KEY2 = "color";

    public prefsToDB(Context context){
        mContext = context;
    }

    public void loadpref(){
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,0);
        SharedPreferences.Editor editor = prefs.edit();
        Map <String , ?> allpref;

        allpref = prefs.getAll();

        // An empty preference set skips everything, including the file deletion.
        if (allpref.size() > 0 ) {

            for (String key : allpref.keySet()) {
                if (key.startsWith(PREF_PREFIX_KEY)) {
                    String title = prefs.getString(key, null);
                    // Strips the prefix, so "birth_day12" gives "12"; a key without a numeric
                    // suffix comes back unchanged and parseInt then throws.
                    String prefkey = key.replaceAll(PREF_PREFIX_KEY + "(\\d+)", "$1");
                    if(!dm.checkData(mContext,prefkey)){
                        // A birthday is inserted with the colour and the last field left blank.
                        dm.saveTitlePref(mContext, Integer.parseInt(prefkey), title, "", "");
                    }else{
                        dm.prefChgUpdate(mContext, Integer.parseInt(prefkey), title, "");
                    }
                    editor.remove(key);
                }
                // A single key cannot match both prefixes, because they differ in their first
                // character.
                if (key.startsWith(PREF_PREFIX_KEY2)) {
                    String color = prefs.getString(key, null);
                    String prefkey = key.replaceAll(PREF_PREFIX_KEY2 + "(\\d+)", "$1");
                    if(!dm.checkData(mContext,prefkey)) {
                        dm.saveTitlePref(mContext, Integer.parseInt(prefkey), "", color, "");
                    }else{
                        dm.prefChgUpdate(mContext,Integer.parseInt(prefkey),"",color);
                    }
                    editor.remove(key);
                }
            }

            // Removals are queued during the loop and written together here, synchronously, before
            // the file is deleted.
            editor.commit();

            // The absolute path points at this app's own preferences file.
            String file_path = "/data/data/com.calmetia/shared_prefs/"+PREFS_NAME+".xml";
            File file = new File(file_path);
            file.delete();
        }
    }

}
