/*
 * Wraps SharedPreferences for a login flag, kept in its own "isLogedin" file, and for int values
 * and profile keys, kept in the default preferences file. Every method opens the file anew through
 * the stored context.
 */
package com.elnelor.maxvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPref {

    Context myContext;
    public MySharedPref(Context context){
        myContext = context;
    }


    /**
     * commit writes synchronously, so a read right after sees the new flag.
     */
    public void putValueInLoginPref(Boolean b) {
        SharedPreferences sharedPreferences = myContext.getSharedPreferences("isLogedin",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogedin",b);
        editor.commit();
    }

    public Boolean getValueFromLoginPref(){
        SharedPreferences sharedPreferences = myContext.getSharedPreferences("isLogedin",Context.MODE_PRIVATE);
        // An unset flag reads as false.
        return sharedPreferences.getBoolean("isLogedin",false);
    }


    public void putValue(String key, int speed) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putInt(key, speed);
        // apply writes in the background; getValue returns 0 for keys never stored.
        ed.apply();
    }

    public int getValue(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        return prefs.getInt(key, 0);
    }

    /**
     * Removes only the four profile keys; int values stored by putValue stay.
     */
    public void deleteData() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor ed = sharedPrefs.edit();

        ed.remove("email");
        ed.remove("firstname");
        ed.remove("lastname");
        ed.remove("picture");

        ed.commit();
    }

}
