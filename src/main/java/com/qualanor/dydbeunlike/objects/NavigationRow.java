package com.qualanor.dydbeunlike.objects;

// Fila del menu lateral: icono y titulo.
public class NavigationRow {
    int iconId;
    String title;

    public NavigationRow(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
