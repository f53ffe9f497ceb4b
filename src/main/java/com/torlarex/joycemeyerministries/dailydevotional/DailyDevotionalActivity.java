/*
 * Opens the daily devotional page by giving the base web screen its title and address resource.
 */
package com.torlarex.joycemeyerministries.dailydevotional;

import com.torlarex.joycemeyerministries.R;
import com.torlarex.joycemeyerministries.WebPageActivity;

public class DailyDevotionalActivity extends WebPageActivity {

    public DailyDevotionalActivity() {
        super("Daily Devotional", R.string.daily_devotional_url);
    }
}
