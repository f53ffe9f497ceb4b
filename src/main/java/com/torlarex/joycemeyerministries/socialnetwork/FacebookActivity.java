/*
 * Web screen for the Facebook page, titled Facebook, with its address read from a string resource.
 */
package com.torlarex.joycemeyerministries.socialnetwork;

import com.torlarex.joycemeyerministries.R;
import com.torlarex.joycemeyerministries.WebPageActivity;

public class FacebookActivity extends WebPageActivity {

    public FacebookActivity() {
        super("Facebook", R.string.facebook_url);
    }
}
