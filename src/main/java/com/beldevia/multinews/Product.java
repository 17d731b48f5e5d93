/*
 * Immutable value for one list row, filled by the constructor in the order id, title, src, date,
 * image; it has no setters, so a changed item needs a new Product.
 */
package com.beldevia.multinews;

/**
 * One news item of a list page, as the server sends it: id, titr, src, date and fol.
 */
public class Product {
    private Integer id;
    private String title, src, date, image;

    public Product(int id, String title, String src, String date, String image) {
        this.id = id;
        this.title = title;
        this.src = src;
        this.date = date;
        this.image = image;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
