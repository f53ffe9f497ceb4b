/*
 * Web screen for the Twitter page, titled Twitter, with its address read from a string resource.
 */
package com.torlarex.joycemeyerministries.socialnetwork;

import com.torlarex.joycemeyerministries.R;
import com.torlarex.joycemeyerministries.WebPageActivity;

public class TwitterActivity extends WebPageActivity {

    public TwitterActivity() {
        super("Twitter", R.string.twitter_url);
    }
}
