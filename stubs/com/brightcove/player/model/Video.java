// Stand-in for the Brightcove player SDK (no registry serves it): a video of the catalog: its id, name and duration.
package com.brightcove.player.model;

public class Video {
    private final String id;
    private final String name;
    private final int duration;

    public Video(String id, String name, int duration) {
        this.id = id;
        this.name = name;
        this.duration = duration;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    /** In milliseconds. */
    public int getDuration() { return duration; }
}
