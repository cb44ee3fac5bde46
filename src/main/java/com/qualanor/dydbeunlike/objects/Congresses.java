/*
 * A plain mutable bean: a no-argument constructor and accessors with no validation, defaults or
 * derived values, so each field holds exactly what was last stored. The fields are
 * package-private, so classes in the same package can read and write them without the accessors.
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields makes data serialized with the old shape fail to read back.
 */
package com.qualanor.dydbeunlike.objects;

import java.io.Serializable;

// Un congreso, fiesta o taller: la ficha que llega del programa, de los talleres y de los eventos de un general.
// Viaja entre pantallas como extra serializable.
public class Congresses implements Serializable {

    /**
     * Boxed, so an event without an id stays null. Unboxing it, as in a comparison with an int,
     * throws NullPointerException.
     */
    Integer id;
    String name;
    String image;
    /**
     * Both dates are OwnDate objects, so a Congresses can only be serialized if OwnDate is
     * Serializable too. Otherwise writing it fails with NotSerializableException.
     */
    OwnDate start_date;
    OwnDate end_date;
    /**
     * Coordinates stay null when unset, so check them before unboxing to double.
     */
    Double latitude;
    Double longitude;
    String city;
    String province;
    String country;
    String address;
    /**
     * type is free text; CongressInsideTest builds a workshop by setting it to "workshop".
     */
    String type;
    /**
     * time is kept verbatim, for example "10:00 / 11:00" in CongressInsideTest, which expects it
     * appended unchanged after the date.
     */
    String time;
    /**
     * Prices are strings, so a numeric comparison needs parsing first: compared as text, "10"
     * sorts before "9".
     */
    String minPrice;
    String price;
    String currency;
    String urlCompra;
    String urlMedia;
    /**
     * The three tags are boxed, so null, false and true are three different states. Unboxing a
     * null tag in a condition throws NullPointerException.
     */
    Boolean tag_bachata;
    Boolean tag_kizomba;
    Boolean tag_salsa;
    String description;
    String promoter_logo;
    String workshop;
    String program;
    String web;
    String facebook;
    String twitter;
    String youtube;
    String video;
    /**
     * featured is a primitive int, so it reads 0 rather than null until it is set.
     */
    int featured;
    /**
     * distance is never computed here; it stays null until setDistance is called.
     */
    Double distance;
    /**
     * order has a getter but no setter here, so only same-package code writing the field directly
     * can fill it.
     */
    String order;

    /**
     * Leaves every field at its default, which CongressInsideTest relies on when it fills a
     * workshop through the setters alone.
     */
    public Congresses() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public OwnDate getStart_date() {
        return start_date;
    }

    public void setStart_date(OwnDate start_date) {
        this.start_date = start_date;
    }

    public OwnDate getEnd_date() {
        return end_date;
    }

    public void setEnd_date(OwnDate end_date) {
        this.end_date = end_date;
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

    public String getCity() {
        return city;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUrlCompra() {
        return urlCompra;
    }

    public void setUrlCompra(String urlCompra) {
        this.urlCompra = urlCompra;
    }

    public void setUrlMedia(String urlMedia) {
        this.urlMedia = urlMedia;
    }

    public Boolean getTag_bachata() {
        return tag_bachata;
    }

    public void setTag_bachata(Boolean tag_bachata) {
        this.tag_bachata = tag_bachata;
    }

    public Boolean getTag_kizomba() {
        return tag_kizomba;
    }

    public void setTag_kizomba(Boolean tag_kizomba) {
        this.tag_kizomba = tag_kizomba;
    }

    public Boolean getTag_salsa() {
        return tag_salsa;
    }

    public void setTag_salsa(Boolean tag_salsa) {
        this.tag_salsa = tag_salsa;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPromoter_logo() {
        return promoter_logo;
    }

    public void setPromoter_logo(String promoter_logo) {
        this.promoter_logo = promoter_logo;
    }

    public String getWorkshop() {
        return workshop;
    }

    public void setWorkshop(String workshop) {
        this.workshop = workshop;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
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
}
