/*
 * Eight package-private fields with setters only. Nothing here reads or derives them, so each
 * value is stored exactly as given.
 */
package com.qualanor.dydbeunlike.volley;

// Datos de paginacion que acompanan a cada respuesta paginada del API (el sobre de "data").
public class BasicInformationsRequest {

    int current_page;
    int from;
    int to;
    int per_page;
    int total;
    int last_page;
    /**
     * The two page links are the only fields that can be null; the six ints read 0 until they are
     * set.
     */
    String next_page_url;
    String prev_page_url;

    public BasicInformationsRequest() {
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public void setPrev_page_url(String prev_page_url) {
        this.prev_page_url = prev_page_url;
    }
}
