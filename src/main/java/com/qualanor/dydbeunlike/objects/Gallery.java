/*
 * Serializable gallery with an id, a title, a list of photo strings and a list of VideosEntry
 * videos; getBody turns the two list sizes into a short summary line.
 */
package com.qualanor.dydbeunlike.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gallery implements Serializable{
    int id;
    String title;
    List<String> photos_gallery;
    List<VideosEntry> videos_gallery;



    /**
     * The first two constructors start with empty lists, so getBody works at once and reports "0
     * photos. 0 videos".
     */
    public Gallery() {
        videos_gallery = new ArrayList<>();
        photos_gallery = new ArrayList<>();
    }

    public Gallery(int id, String title) {
        this.id = id;
        this.title = title;
        videos_gallery = new ArrayList<>();
        photos_gallery = new ArrayList<>();
    }

    /**
     * Keeps the given lists as they are; passing null for either makes getBody throw
     * NullPointerException.
     */
    public Gallery(int id, String title, List<String> photos_gallery, List<VideosEntry> videos_gallery) {
        this.id = id;
        this.title = title;
        this.photos_gallery = photos_gallery;
        this.videos_gallery = videos_gallery;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Example: 3 photos and 1 video give "3 photos. 1 videos"; the word is not made singular.
     */
    public String getBody() {
        return ""+photos_gallery.size()+" photos. "+videos_gallery.size()+" videos";
    }

    public List<String> getPhotos_gallery() {
        return photos_gallery;
    }

    public void setPhotos_gallery(List<String> photos_gallery) {
        this.photos_gallery = photos_gallery;
    }

    public List<VideosEntry> getVideos_gallery() {
        return videos_gallery;
    }

    public void setVideos_gallery(List<VideosEntry> videos_gallery) {
        this.videos_gallery = videos_gallery;
    }
}
