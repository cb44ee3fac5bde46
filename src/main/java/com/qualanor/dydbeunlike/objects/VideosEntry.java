/*
 * Serializable pair of a display name and a video id string, whose toString joins the two as "name
 * / id".
 */
package com.qualanor.dydbeunlike.objects;

import java.io.Serializable;

// Helper class to manage videos whit his ID in Youtube
public class VideosEntry implements Serializable {
    String video_name;
    /**
     * The field is named videoId, but its constructor parameter and accessors use id_video.
     */
    String videoId;

    public VideosEntry() {
    }

    public VideosEntry(String video_name, String id_video) {
        this.video_name = video_name;
        this.videoId = id_video;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getId_video() {
        return videoId;
    }

    public void setId_video(String id_video) {
        this.videoId = id_video;
    }

    @Override
    public String toString() {
        // Example: name "Intro" and id "abc" give "Intro / abc"; a null name prints as "null /
        // abc".
        return video_name + " / " + videoId;
    }
}
