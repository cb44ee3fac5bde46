/*
 * Another plain bean whose package-private fields and accessors store and return exactly what they
 * are given. Only three fields start with values: type as an empty string and the two galleries as
 * empty ArrayLists. The getters hand out the stored lists themselves, so adding to
 * getPhotos_gallery() changes this item. The setters replace the list reference rather than
 * copying it. It is read back from a Bundle with getSerializable, so VideosEntry must also be
 * Serializable for the lists to serialize.
 */
package com.qualanor.dydbeunlike.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Artista, ubicacion o academia: el listado rellena la cabecera y el detalle (datageneralv3) el resto.
// El tipo queda vacio hasta que llega el detalle; las galerias empiezan vacias para poder ir anadiendo.
public class GeneralItem implements Serializable {

    /**
     * id_item is boxed and stays null until it is set.
     */
    Integer id_item;
    String name;
    String profile_image;
    String background_image;
    String image_timetable;
    String city;
    String province;
    String country;
    /**
     * Boxed coordinates use null for unset, so unbox them only after a null check.
     */
    Double latitude;
    Double longitude;
    /**
     * featured is a String here, unlike the int in Congresses, so a flag such as "1" must be
     * compared as text.
     */
    String featured;
    String type_artist;
    /**
     * Because type starts as "" rather than null, type.isEmpty() or equals works safely before
     * setType is called.
     */
    String type = "";
    Double distance;
    String order;
    String description;
    String email;
    String phone;
    String address;
    String web;
    String facebook;
    String twitter;
    String youtube;
    /**
     * VideoFragmentYoutube reads videos_gallery: it shows the player only when the list is
     * non-empty and cues element 0 first.
     */
    List<String> photos_gallery = new ArrayList<>();
    List<VideosEntry> videos_gallery = new ArrayList<>();

    public GeneralItem() {
    }

    public Integer getId_item() {
        return id_item;
    }

    public void setId_item(Integer id_item) {
        this.id_item = id_item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getImage_timetable() {
        return image_timetable;
    }

    public void setImage_timetable(String image_timetable) {
        this.image_timetable = image_timetable;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getType_artist() {
        return type_artist;
    }

    public void setType_artist(String type_artist) {
        this.type_artist = type_artist;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public List<String> getPhotos_gallery() {
        return photos_gallery;
    }

    /**
     * Passing null replaces the empty list. A later size() on the result, as in
     * VideoFragmentYoutube's check, then throws NullPointerException.
     */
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
