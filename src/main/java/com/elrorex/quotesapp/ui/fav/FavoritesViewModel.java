/*
 * Keeps the user's favorite strings in a LiveData set backed by the default SharedPreferences
 * under the key "fav". The constructor loads a copy of the stored set once. Add, remove and clear
 * change the in-memory set and write it back with apply, so the disk write happens asynchronously.
 * Lookups go through getFavorites, which throws if no set is held.
 */
package com.elrorex.quotesapp.ui.fav;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FavoritesViewModel extends AndroidViewModel {
    private MutableLiveData<Set<String>> favorites = new MutableLiveData();
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public FavoritesViewModel(Application context) {
        super(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        this.preferences = sharedPreferences;
        this.editor = this.preferences.edit();
        // The LiveData is newly created here, so its value is null, the check passes and the
        // stored set is always loaded.
        Collection collection = (Collection) this.favorites.getValue();
        boolean empty = collection == null || collection.isEmpty();
        if (empty || ((Set) this.favorites.getValue()).size() == 0) {
            // Work on a copy: the set returned by getStringSet must not be modified.
            this.favorites.setValue(new LinkedHashSet<String>(this.preferences.getStringSet("fav", new LinkedHashSet<String>())));
        }
    }

    /**
     * Indexes follow the LinkedHashSet's insertion order, so index 0 is the oldest favorite;
     * elementAt throws for an index outside 0 to size minus one.
     */
    public final String getFavoriteAt(int index) {
        Set favorites = getFavorites();
        return (String) CollectionsKt.elementAt((Iterable) favorites, index);
    }

    /**
     * Mutates the set already held by the LiveData without calling setValue, so observers are not
     * notified; a duplicate add leaves the set unchanged.
     */
    public final void addFavorite(String data) {
        Set set = (Set) this.favorites.getValue();
        set.add(data);
        this.editor.putStringSet("fav", set);
        this.editor.apply();
    }

    public final boolean isFavorite(String data) {
        return getFavorites().contains(data);
    }

    public final Set<String> getFavorites() {
        Set<String> value = this.favorites.getValue();
        if (value != null) {
            return value;
        }
        throw new NullPointerException();
    }

    public final void removeFavorite(String data) {
        Set set = (Set) this.favorites.getValue();
        set.remove(data);
        this.editor.putStringSet("fav", set);
        this.editor.apply();
    }

    /**
     * Setting a new empty set does notify observers, and that same empty set is then stored under
     * "fav".
     */
    public final void clearFavorites() {
        this.favorites.setValue(new LinkedHashSet());
        Set set = (Set) this.favorites.getValue();
        this.editor.putStringSet("fav", set);
        this.editor.apply();
    }
}
