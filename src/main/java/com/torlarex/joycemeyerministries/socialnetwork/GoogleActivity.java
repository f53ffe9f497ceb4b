/*
 * Web screen for the Google+ page, titled Google+, with its address read from a string resource.
 */
package com.torlarex.joycemeyerministries.socialnetwork;

import com.torlarex.joycemeyerministries.R;
import com.torlarex.joycemeyerministries.WebPageActivity;

public class GoogleActivity extends WebPageActivity {

    public GoogleActivity() {
        super("Google+", R.string.google_url);
    }
}
