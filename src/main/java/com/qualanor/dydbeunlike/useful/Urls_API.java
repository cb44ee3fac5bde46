/*
 * Endpoint and image-folder addresses built by appending paths to one domain constant, plus a
 * timeout value and the numeric app id appended to the per-app endpoints.
 */
package com.qualanor.dydbeunlike.useful;

public class Urls_API {
    /** Main URL **/
    public static final String URL_DOMINIO = "http://api.dance-events.example/";

    public static final String URL_GENERAL = URL_DOMINIO+"api/generalsv3/";
    public static final String URL_IMAGES_GENERAL_SIZE = URL_DOMINIO+"images/generals/";
    /**
     * Resolves to the same folder as URL_IMAGES_GENERAL_SIZE.
     */
    public static final String URL_IMAGES_SIZE = URL_DOMINIO+"images/generals/";
    public static final String URL_IMAGES_CONGRESSES_SIZE = URL_DOMINIO+"images/events/";
    public static final String URL_IMAGES_GALLERIES_SIZE = URL_DOMINIO+"images/galleries/";
    public static final String URL_IMAGES_WEB = URL_DOMINIO+"images/salsaFeeds/";
    /**
     * Unlike the other image folders this ends without a slash, so a file name appended to it
     * needs one added first.
     */
    public static final String URL_IMAGES_APP = URL_DOMINIO+"images/app/dydbeunlike";

    public static final String URL_PRIVACY = URL_DOMINIO+"privacypolicy?compra=movil";
    public static final String URL_SALSAFEED_SHARE = URL_DOMINIO+"salsaFeeds";

    public static final String URL_DATA_EVENT = URL_DOMINIO + "api/dataeventv3";
    public static final String URL_DATA_GENERAL = URL_DOMINIO + "api/datageneralv3";
    public static final String URL_EVENTS_GENERAL = URL_DOMINIO+"api/eventsgeneralv2";

    /**
     * APP_ID is declared further down but is a compile-time constant, so this concatenation is
     * folded at compile time and ends in "/4" rather than reading an uninitialised 0.
     */
    public static final String URL_PROGRAMA = URL_DOMINIO+"api/programa/"+Urls_API.APP_ID;
    public static final String URL_NEWS = URL_DOMINIO+"api/news/"+Urls_API.APP_ID;
    public static final String URL_ARTISTAS = URL_DOMINIO+"api/artists/"+Urls_API.APP_ID;
    public static final String URL_WORKSHOPS = URL_DOMINIO + "api/workshops/"+Urls_API.APP_ID;
    public static final String URL_MEDIA = URL_DOMINIO+"api/galleries/"+Urls_API.APP_ID;

    public static final String URL_LOCATIONS = URL_DOMINIO+"api/locations/"+Urls_API.APP_ID;

    public static final int TIMEOUT = 30000;

    public static final int APP_ID = 4;

}
