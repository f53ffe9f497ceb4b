package com.torlarex.joycemeyerministries.podcast.radio;

import com.torlarex.joycemeyerministries.podcast.tvaudio.TvAudioItem;

// A radio episode holds the same fields as a TV audio one.
public class RadioItem extends TvAudioItem {

    /**
     * Adds nothing, so a radio item can go wherever a TvAudioItem is expected.
     */
    public RadioItem(String title, String duration, String pubDate, String description, String mp3Path) {
        super(title, duration, pubDate, description, mp3Path);
    }
}
