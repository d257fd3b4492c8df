/*
 * Wraps the private preference file TEAM_MEMBER_APP_SESSION to store and read one logged-in flag,
 * committing each change synchronously.
 */
package com.syridex.teammembers;

import android.content.Context;
import android.content.SharedPreferences;

public class Session
{
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    String appPref = "TEAM_MEMBER_APP_SESSION";
    public Session(Context context)
    {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(appPref,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    public void setLoggedIn(boolean isLoggedIn)
    {
        editor.putBoolean("LoggedInMode",isLoggedIn);
        // Logging out also clears every other key in this file; loggedIn() then reads false, from
        // the stored value or the default.
        if(!isLoggedIn)
        {
            editor.clear();
        }
        editor.commit();
    }

    public boolean loggedIn()
    {
        return sharedPreferences.getBoolean("LoggedInMode",false);
    }


}
