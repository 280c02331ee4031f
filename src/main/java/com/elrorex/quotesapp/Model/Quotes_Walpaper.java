/*
 * Holds one wallpaper entry: a numeric id plus image URL and image id strings, which start empty
 * rather than null.
 */
package com.elrorex.quotesapp.Model;

public final class Quotes_Walpaper {
    private int id;
    private String imageUrl = "";
    private String imageId = "";

    /**
     * Equality and the hash use only id, so two entries with the same id but different URLs count
     * as one in sets and maps.
     */
    @Override
    public boolean equals(Object other) {
        return (other != null && other instanceof Quotes_Walpaper && this.id == ((Quotes_Walpaper) other).id);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String v) {
        this.imageUrl = v;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public final String getImageId() {
        return this.imageId;
    }

    public final void setImageId(String v) {
        this.imageId = v;
    }
}
