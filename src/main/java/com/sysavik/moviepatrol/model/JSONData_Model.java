/*
 * Carries one result row as six values fixed by the constructor; only getters follow, so a row
 * never changes after it is built.
 */
package com.sysavik.moviepatrol.model;

/**
 * One row of the result list: a film or TV show as ListaFilmesActivity reads it from a
 * search/multi page and JSONData_Adapter shows it.
 */
public class JSONData_Model {

    private String title;
    private String year;
    private String type;
    private int id;
    private String overview;
    private String poster;

    /**
     * Argument order matters: title, year and type are all Strings, as are overview and poster, so
     * a swapped pair still compiles and then shows in the wrong field.
     */
    public JSONData_Model(String title, String year, String type, int id, String overview, String poster) {
        this.title = title;
        this.year = year;
        this.type = type;
        this.id = id;
        this.overview = overview;
        this.poster = poster;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getOverview() {
        return overview;
    }

    public String getPoster() {
        return poster;
    }
}
