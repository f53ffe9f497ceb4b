/*
 * Immutable record of one podcast episode, with each value kept as the raw string it was given,
 * and RadioItem reuses it unchanged. Nothing is parsed or checked here, so pubDate may be any
 * text.
 */
package com.torlarex.joycemeyerministries.podcast.tvaudio;

public class TvAudioItem {
    private final String title, duration, pubDate, description, mp3Path;

    public TvAudioItem(String title, String duration, String pubDate, String description, String mp3Path) {
        this.title = title;
        this.duration = duration;
        this.pubDate = pubDate;
        this.description = description;
        this.mp3Path = mp3Path;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getDescription() {
        return description;
    }

    public String getMp3Path() {
        return mp3Path;
    }
}
