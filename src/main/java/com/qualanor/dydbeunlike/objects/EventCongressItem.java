/*
 * Plain data holder for one listing entry: a type character, a numeric id, an image URL, a name,
 * date, timetable and prize kept as text, and three dance-style flags. It has no logic beyond
 * getters and setters.
 */
package com.qualanor.dydbeunlike.objects;

// El objeto Event Congress es común para Eventos, Congresos y OtrosEventos. Son la misma estructura.
public class EventCongressItem {

    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    Character type;
    int id_eventCongress;
    String url_image;
    String name;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    String date;
    String timetable;
    String prize;

    /**
     * Boxed Booleans: after the empty constructor they are null, so unboxing a getter result into
     * boolean throws NullPointerException.
     */
    Boolean bachata;
    Boolean salsa;
    Boolean kizomba;

    public EventCongressItem() {
    }

    /**
     * The id comes last here, although it is the second field, so argument order does not follow
     * field order.
     */
    public EventCongressItem(Character type, String url_image, String name, String date, String timetable, String prize, Boolean bachata, Boolean salsa, Boolean kizomba, int id_eventCongress) {
        this.type = type;
        this.url_image = url_image;
        this.name = name;
        this.date = date;
        this.timetable = timetable;
        this.prize = prize;
        this.bachata = bachata;
        this.salsa = salsa;
        this.kizomba = kizomba;
        this.id_eventCongress = id_eventCongress;
    }

    public Character getType() {
        return type;
    }

    public void setType(Character type) {
        this.type = type;
    }

    public int getId_eventCongress() {
        return id_eventCongress;
    }

    public void setId_eventCongress(int id_eventCongress) {
        this.id_eventCongress = id_eventCongress;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimetable() {
        return timetable;
    }

    public void setTimetable(String timetable) {
        this.timetable = timetable;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public Boolean getBachata() {
        return bachata;
    }

    public void setBachata(Boolean bachata) {
        this.bachata = bachata;
    }

    public Boolean getSalsa() {
        return salsa;
    }

    public void setSalsa(Boolean salsa) {
        this.salsa = salsa;
    }

    public Boolean getKizomba() {
        return kizomba;
    }

    public void setKizomba(Boolean kizomba) {
        this.kizomba = kizomba;
    }
}
