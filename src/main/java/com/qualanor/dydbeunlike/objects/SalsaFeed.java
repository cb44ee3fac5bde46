/*
 * A plain bean of package-private fields with accessors that store values unchanged. id and
 * published are primitives, so they read 0 and false until set, while the strings and the date
 * read null. published has only a setter, and tags is a single string rather than a list.
 */
package com.qualanor.dydbeunlike.objects;

import java.io.Serializable;

// Una noticia del feed de baile que muestra SalsaFeedInside.
public class SalsaFeed implements Serializable {

    int id;
    String title;
    String description;
    String image_path;
    String video_path;
    boolean published;
    /**
     * date is an OwnDate, so serializing a SalsaFeed also requires OwnDate to be Serializable.
     */
    OwnDate date;
    String reference;
    String tags;

    public SalsaFeed() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public OwnDate getDate() {
        return date;
    }

    public void setDate(OwnDate date) {
        this.date = date;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
