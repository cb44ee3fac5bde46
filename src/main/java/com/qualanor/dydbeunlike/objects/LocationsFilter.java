/*
 * Stores the option lists the location filter offers: countries, provinces, cities, rooms and
 * roles. Each setter sorts the incoming list, puts a localized prompt string in front of it and
 * keeps that same list object, so the prompt is always the first entry of a list set this way.
 */
package com.qualanor.dydbeunlike.objects;

import android.content.Context;

import com.qualanor.dydbeunlike.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Filter object to manage the information of filter in the locations fragment and page to list markers
public class LocationsFilter {
    /**
     * Getters hand back these lists themselves, so changes made by a caller show up here.
     */
    List<String> countries;
    List<String> provinces;
    List<String> cities;
    List<String> rooms;
    List<String> rols;

    public LocationsFilter() {
        countries = new ArrayList<>();
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        rooms = new ArrayList<>();
        rols = new ArrayList<>();
    }

    /**
     * Stores the lists unsorted and without a prompt entry, unlike the setters.
     */
    public LocationsFilter(List<String> countries, List<String> provinces, List<String> cities, List<String> rooms) {
        this.countries = countries;
        this.provinces = provinces;
        this.cities = cities;
        this.rooms = rooms;
    }

    public List<String> getCountries() {
        return countries;
    }

    /**
     * Sorts in place by natural String order, then adds the prompt at index 0 so it stays first;
     * e.g. ["Spain", "France"] becomes [prompt, "France", "Spain"]. The caller's list is modified,
     * it must be mutable, and setting the same list again adds a second prompt.
     */
    public void setCountries(Context context, List<String> countries) {
        Collections.sort(countries);
        countries.add(0, context.getString(R.string.select_country));
        this.countries = countries;
    }

    public List<String> getProvinces() {
        return provinces;
    }

    /**
     * Same sort-then-prefix steps as setCountries.
     */
    public void setProvinces(Context context, List<String> provinces) {
        Collections.sort(provinces);
        provinces.add(0, context.getString(R.string.select_city));
        this.provinces = provinces;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(Context context, List<String> cities) {
        Collections.sort(cities);
        cities.add(0, context.getString(R.string.select_city));
        this.cities = cities;
    }

    public List<String> getRooms() {
        return rooms;
    }

    public void setRooms(Context context, List<String> rooms) {
        // Natural order compares character codes, so "Zeta" sorts before "alpha".
        Collections.sort(rooms);
        rooms.add(0, context.getString(R.string.select_room));
        this.rooms = rooms;
    }

    public List<String> getRols() {
        return rols;
    }

    public void setRols(Context context, List<String> rols) {
        Collections.sort(rols);
        rols.add(0, context.getString(R.string.choose_rol_artist));
        this.rols = rols;
    }

}
