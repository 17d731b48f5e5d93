/*
 * Marker object whose presence in the adapter's list renders the loading-footer row.
 */
package com.beldevia.multinews;

public class Loaditem {
    private int id;

    public Loaditem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
