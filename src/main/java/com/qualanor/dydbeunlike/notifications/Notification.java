/*
 * Holds one notification shown inside the app: what it points at (a type string plus an id), its
 * title, body, optional description and date, and an optional dialog builder attached later. The
 * four is... checks compare the stored target type with the constants below, and hasDescription
 * decides whether there is description text worth showing.
 */
package com.qualanor.dydbeunlike.notifications;

import android.app.AlertDialog;

import java.util.Date;

// Defines a notification that we show in the app, create simple GETTERS/SETTERS to access and asign data to is attributes
public class Notification {

    /**
     * Values expected in targetType; the is... checks ignore case, so "Workshops" or "GENERAL"
     * still match.
     */
    public static final String TARGET_GENERAL = "general";
    public static final String TARGET_WORKSHOPS = "workshops";
    public static final String TARGET_ARTISTAS = "artistas";
    public static final String TARGET_UBICACIONES = "ubicaciones";

    /**
     * The constructor does not set this, so it stays null until setDialog is called.
     */
    private AlertDialog.Builder dialog;

    private int targetId;
    private String targetType;
    private String title;
    private String body;
    private String description;
    private Date date;

    public Notification(int targetId, String targetType, String title, String body,
                        String description, Date date) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.title = title;
        this.body = body;
        this.description = description;
        this.date = date;
    }

    /**
     * targetType must be non-null here and in the other three checks, because equalsIgnoreCase is
     * called on it; a null type throws NullPointerException.
     */
    public boolean isGeneral() {
        return targetType.equalsIgnoreCase(TARGET_GENERAL);
    }

    public boolean isWorkshops() {
        return targetType.equalsIgnoreCase(TARGET_WORKSHOPS);
    }

    public boolean isArtistas() {
        return targetType.equalsIgnoreCase(TARGET_ARTISTAS);
    }

    public boolean isUbicaciones() {
        return targetType.equalsIgnoreCase(TARGET_UBICACIONES);
    }

    /**
     * Only plain spaces are stripped before the empty test, so null, "" and "   " give false,
     * while a description made of just a tab or newline gives true.
     */
    public boolean hasDescription() {
        return description != null && !description.replace(" ", "").equalsIgnoreCase("");
    }

    /* GETTERS & SETTERS */

    public int getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AlertDialog.Builder getDialog() {
        return dialog;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDialog(AlertDialog.Builder dialog) {
        this.dialog = dialog;
    }
}
