/*
 * Web screen for the Instagram page, titled Instagram, with its address read from a string
 * resource.
 */
package com.torlarex.joycemeyerministries.socialnetwork;

import com.torlarex.joycemeyerministries.R;
import com.torlarex.joycemeyerministries.WebPageActivity;

public class InstagramActivity extends WebPageActivity {

    public InstagramActivity() {
        super("Instagram", R.string.instagram_url);
    }
}
