/*
 * Bean for one category record: category name, image URL and a string id, each defaulting to an
 * empty string.
 */
package com.elrorex.quotesapp.Model;

/**
 * Has only the implicit no-arg constructor and public setters, which Firestore's object mapping
 * uses to fill each field.
 */
public final class datas {
    private String category = "";
    private String imageUrl = "";
    private String id = "";

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String v) {
        this.category = v;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String v) {
        this.imageUrl = v;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String v) {
        this.id = v;
    }
}
