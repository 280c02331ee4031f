/*
 * Binds a mixed list to two kinds of rows and carries out the actions on a quote's image.
 * getItemViewType sorts entries by whether they are AdRequests. onCreateViewHolder then builds an
 * AdView or inflates a quote row, and onBindViewHolder loads the ad or the image through Glide and
 * wires the like toggle to FavoritesViewModel. The other buttons are wired once per holder and
 * call setAsWallpaper, shareImage or saveToGallery, the last two only after canWriteStorage; all
 * three go through toBitmap and report through toast.
 */
package com.elrorex.quotesapp.ui.quotes_list;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrorex.quotesapp.Model.Quotes_Walpaper;
import com.elrorex.quotesapp.R;
import com.elrorex.quotesapp.store.AppSettings;
import com.elrorex.quotesapp.ui.MainActivity.HomeActivity;
import com.elrorex.quotesapp.ui.fav.FavoritesViewModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Lists the quotes of a category mixed with ad entries: a Quotes_Walpaper gets a row that can be
 * liked, set as wallpaper, shared or saved; an AdRequest gets a banner that loads it.
 */
public final class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int QUOTE = 0;
    private static final int AD = 1;
    private final Fragment fragment;
    /**
     * Kept by reference, not copied, so the rows follow the caller's list. Every entry must be an
     * AdRequest or a Quotes_Walpaper: anything else gets QUOTE and then fails the cast in
     * onBindViewHolder.
     */
    private final List<Object> quotes;
    private final FavoritesViewModel favorites;

    public QuotesAdapter(Fragment fragment, List<Object> quotes, FavoritesViewModel favorites) {
        this.fragment = fragment;
        this.quotes = quotes;
        this.favorites = favorites;
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return quotes.get(position) instanceof AdRequest ? AD : QUOTE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; its
            // itemView is the AdView that onBindViewHolder casts back to load the request.
            return new RecyclerView.ViewHolder(new AdView(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_recycler_view, parent, false);
        return new QuoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = quotes.get(position);
        if (item instanceof AdRequest) {
            ((AdView) holder.itemView).loadAd((AdRequest) item);
            return;
        }
        QuoteViewHolder row = (QuoteViewHolder) holder;
        String imageUrl = ((Quotes_Walpaper) item).getImageUrl();
        // Holders are reused across positions, so the image, the like state and the listener are
        // all set again on every bind; the listener captures this position's URL.
        Glide.with(fragment).load(imageUrl).fitCenter().into(row.quotesView);
        row.likeButton.setActivated(favorites.isFavorite(imageUrl));
        row.likeButton.setOnClickListener(like -> {
            if (favorites.isFavorite(imageUrl)) {
                favorites.removeFavorite(imageUrl);
            } else {
                favorites.addFavorite(imageUrl);
            }
            // The state is read back from favorites after the toggle rather than flipped locally,
            // so the button shows what the model holds.
            like.setActivated(favorites.isFavorite(imageUrl));
        });
    }

    /**
     * Shares through a chooser: the share text, and the image written to the external cache as the
     * stream.
     */
    public final void shareImage(Drawable drawable) {
        Context context = fragment.requireContext();
        // A millisecond timestamp names the file, so each share writes a new PNG in the external
        // cache.
        File file = new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. If the write throws, the
            // message is toasted and no chooser starts.
            toBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            toast(e.getMessage());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Download " + context.getString(R.string.app_name)
                + " for getting one of the best hindi quotes available on the internet \n App link:- \n"
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // FileProvider turns the cache file into a content Uri under the authority package name
        // plus .fileprovider, which must match a provider the app declares; the read grant lets
        // the chosen app open it.
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        fragment.startActivity(Intent.createChooser(intent, "Share image via"));
    }

    /** Scaled to 95% of the screen's width and 90% of its height. */
    private void setAsWallpaper(Drawable drawable) {
        try {
            DisplayMetrics screen = fragment.getResources().getDisplayMetrics();
            // Multiplying before dividing means integer division truncates once: a 1080 by 1920
            // pixel screen gives 1026 by 1728. The false flag picks nearest-neighbour scaling. Any
            // exception on the way is toasted.
            Bitmap bitmap = Bitmap.createScaledBitmap(toBitmap(drawable),
                    95 * screen.widthPixels / 100, 90 * screen.heightPixels / 100, false);
            WallpaperManager.getInstance(fragment.requireContext()).setBitmap(bitmap);
            toast("done");
        } catch (Exception e) {
            toast(e.getMessage());
        }
    }

    private void saveToGallery(Drawable drawable) {
        ContentResolver resolver = fragment.requireContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The MediaStore row is created first and the PNG is then written through the Uri it
        // returns; the success toast shows only if nothing before it threw.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            toBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
            toast("Saved in gallery");
        } catch (Exception e) {
            toast(e.getMessage());
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        // Renders at the drawable's intrinsic size, not at the bounds it is drawn at in the row.
        return DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
    }

    private void toast(String text) {
        Toast.makeText(fragment.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** False, after asking for the storage permission with HomeActivity's request code, when it is missing. */
    private boolean canWriteStorage() {
        FragmentActivity activity = fragment.requireActivity();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Using HomeActivity's request code lets the activity match its permission answer to this
        // request; the tapped action is not retried here.
        ActivityCompat.requestPermissions(activity, new String[]{permission},
                HomeActivity.Companion.getPermissionRequestCode());
        return false;
    }

    /**
     * The buttons read the shown drawable when they are tapped, and keep it in AppSettings for the
     * answer to a permission request.
     */
    public final class QuoteViewHolder extends RecyclerView.ViewHolder {
        private final ImageView quotesView;
        private final ImageView likeButton;

        public QuoteViewHolder(View row) {
            super(row);
            quotesView = row.findViewById(R.id.quotes_view);
            likeButton = row.findViewById(R.id.like);
            // These listeners are set once per holder and read the drawable only when tapped, so
            // they act on whatever image the holder shows after rebinding. Setting the wallpaper
            // asks for no permission.
            row.findViewById(R.id.copy).setOnClickListener(copy -> setAsWallpaper(shownImage()));
            row.findViewById(R.id.share).setOnClickListener(share -> {
                Drawable image = shownImage();
                // shownImage runs before canWriteStorage, so the image is stored even when the
                // check fails and the request goes out.
                if (canWriteStorage()) {
                    shareImage(image);
                }
            });
            row.findViewById(R.id.download).setOnClickListener(download -> {
                Drawable image = shownImage();
                if (canWriteStorage()) {
                    saveToGallery(image);
                }
            });
        }

        private Drawable shownImage() {
            // Returns what AppSettings hands back after storing, so the immediate action and a
            // later permission answer read the image from the same place.
            AppSettings.setBackground(quotesView.getDrawable());
            return AppSettings.getBackground();
        }
    }
}
