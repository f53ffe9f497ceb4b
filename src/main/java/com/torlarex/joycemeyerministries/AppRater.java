package com.torlarex.joycemeyerministries;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class AppRater {
    /**
     * Builds the rate dialog; every button closes the app afterwards.
     *
     * @param context the {@link Context} that should be used to show the dialog
     * @param editor  the {@link SharedPreferences.Editor} used to remember
     *                that the dialog should not be shown again
     * @return the {@link AlertDialog} built for the dialog
     */
    private static AlertDialog showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("PLEASE RATE OUR APP").setIcon(R.drawable.ic_rate_app)
                .setMessage("If you enjoy using Joyce Meyer Ministries, please take a moment to rate it. Thanks for your support!");

        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                LauncherActivity.exitApp();
            }
        });

        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // A market: URI needs an installed app that handles it, or startActivity throws
                // ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.torlarex.joycemeyerministries")));

                dialog.dismiss();
                LauncherActivity.exitApp();
            }
        });

        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // stops further dialogs from opening
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    // commit() writes synchronously. That matters because exitApp kills the
                    // process right after, which could lose an apply() still pending.
                    editor.commit();
                }

                dialog.dismiss();
                LauncherActivity.exitApp();
            }
        });


        return builder.show();
    }

    /**
     * Convenience method to increment the launch count, check if the criteria
     * are valid (if a rate dialog should be shown),
     * and actually call {@link #showRateDialog(Context, SharedPreferences.Editor)}.
     * Closes the app right away if the user asked not to be asked again.
     *
     * @param context the {@link Context} that should be used to show the dialog
     */
    public static void checkRateReminder(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // launch_count is at least 1, so the first test always passes. The second holds unless
            // the clock is set before the stored first launch. So the dialog shows on every check
            // until "No, thanks".
            if (launch_count >= 0)
                if (System.currentTimeMillis() >= date_firstLaunch + 0) {
                    showRateDialog(context, editor);
                }
            // Runs right after show() returns, so the counters are saved before the user answers.
            editor.commit();
        } else {
            // Once opted out, the exit path ends the process with no dialog.
            LauncherActivity.exitApp();
        }
    }
}
