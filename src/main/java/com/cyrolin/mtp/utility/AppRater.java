/*
 * Counts launches in stored preferences and shows the rating dialog on some of them unless the
 * user opted out.
 */
package com.cyrolin.mtp.utility;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.cyrolin.mtp.data.MyTinyPhonePreferences;
import com.cyrolin.mtp.fragments.RateDialogFragment;

public class AppRater {
    private final static int LAUNCHES_UNTIL_PROMPT = 2;
    
    public static void app_launched(final Context mContext, FragmentManager mng) {
    	MyTinyPhonePreferences prefs = MyTinyPhonePreferences.getPreferenceInstance(mContext);
    	// The count grows on every launch, even after opting out.
    	prefs.setLaunchCount(prefs.getLaunchCount() + 1);
        if (prefs.getDontShowRater()) {
        	return;
        }        
        // With a limit of 2, the dialog appears on launches 4, 6, 8 and so on.
        if (prefs.getLaunchCount() > LAUNCHES_UNTIL_PROMPT && prefs.getLaunchCount() % LAUNCHES_UNTIL_PROMPT == 0) {
        	new RateDialogFragment().show(mng, RateDialogFragment.class.getName());
        }
    }
    

}
