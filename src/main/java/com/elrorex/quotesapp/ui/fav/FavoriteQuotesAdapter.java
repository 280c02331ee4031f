/*
 * A RecyclerView adapter that shows favourite quote images from a FavoritesViewModel, loading each
 * row's image URL through Glide, and gives every row actions to unlike, set as wallpaper, share
 * and save the image. Each row action first stores the row image's drawable in
 * AppSettings.Companion, reads it back, and passes it to the adapter's helpers. drawableToBitmap
 * feeds setAsWallpaper, shareBitmap and the save paths, and saveImage uses MediaStore on Android Q
 * and later and a SaveImageTask otherwise. width, height and scaledBitmap are state shared by
 * updateDisplayMetrics, scaleBitmap and setAsWallpaper, so they must run in that order.
 */
package com.elrorex.quotesapp.ui.fav;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.elrorex.quotesapp.Model.Quotes_Walpaper;
import com.elrorex.quotesapp.R;
import com.elrorex.quotesapp.store.AppSettings;
import com.elrorex.quotesapp.ui.MainActivity.HomeActivity;

import kotlin.Unit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

public final class FavoriteQuotesAdapter extends RecyclerView.Adapter<FavoriteQuotesAdapter.FavoriteViewHolder> {
    /**
     * Supplies both the row count and each position's image URL, so getItemCount and
     * onBindViewHolder read the same list.
     */
    private final FavoritesViewModel quotes;
    private OnItemClickListener onItemClickListener;
    /**
     * width and height are written only by updateDisplayMetrics and stay 0 before that;
     * createScaledBitmap rejects a 0 size.
     */
    private int width;
    private int height;
    /**
     * Written by scaleBitmap and read by setAsWallpaper instead of being passed as a return value.
     */
    private Bitmap scaledBitmap;
    private DisplayMetrics display;
    private Fragment fragment;

    public interface OnItemClickListener {
        /**
         * Receives the bound position and image URL of the row whose like button was tapped.
         */
        void onItemClick(int pos, String ImageUrl);
    }

    public FavoriteQuotesAdapter(Fragment fragment, FavoritesViewModel favorites) {
        this.fragment = fragment;
        this.quotes = favorites;

        // Checked only at construction, so a list that becomes empty later shows no toast.
        if (this.quotes.getFavorites().size() == 0 || this.quotes.getFavorites().isEmpty()) {
            Toast.makeText(this.fragment.getActivity(), "You have not any favorite quotes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into "my_dir" under the external cache and returns a
     * FileProvider content Uri for it, or null when the write fails; the error is logged.
     */
    public final Uri saveBitmapToCache(Context inContext, Bitmap inImage) {
        File file = null;
        FileOutputStream fOut = null;
        try {
            File dir = new File(inContext.getExternalCacheDir(), "my_dir");

            if (!dir.exists()) {
                // mkdir creates only this last folder and its result is ignored; a failure
                // surfaces as an exception from the FileOutputStream, which the catch turns into a
                // null return.
                dir.mkdir();
            }

            file = new File(dir, System.currentTimeMillis() + ".jpg");
            fOut = new FileOutputStream(file);
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // World-readable as well; the share itself grants read access through the content Uri.
            file.setReadable(true, false);
        } catch (Exception e) {
            // The stream is closed before returning null; if closing throws, that IOException is
            // rethrown unchecked rather than returned as null.
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException closeError) {
                throw sneakyThrow(closeError);
            }
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both paths after the closes above; for a FileOutputStream the repeated flush
            // and close have no further effect here.
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Reached only after a successful write, so file is set; getUriForFile needs a
        // FileProvider declared with this authority whose paths cover the cache folder, or it
        // throws IllegalArgumentException.
        Uri bmpUri = FileProvider.getUriForFile(inContext, inContext.getPackageName() + ".fileprovider", file);
        return bmpUri;
    }

    /**
     * Sizes come from the last updateDisplayMetrics call; the false filter flag means unfiltered
     * sampling.
     */
    public final void scaleBitmap(Bitmap bitmap) {
        this.scaledBitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, false);
    }

    /**
     * Used before Android Q; the task's doInBackground runs off the main thread and onPostExecute
     * reports the result, and the empty Unit array only fills the varargs parameter.
     */
    public final void saveToGallery(Drawable drawable) {
        Context context = this.fragment.getContext();
        Objects.requireNonNull(context);
        FavoriteQuotesAdapter.SaveImageTask task = new FavoriteQuotesAdapter.SaveImageTask(context, drawable);
        task.execute(new Unit[0]);
    }

    public final void setOnItemClickListener(FavoriteQuotesAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final FavoriteQuotesAdapter.FavoriteViewHolder holder, int position) {
        // A fresh model per bind carries the URL into bindImage and into both click listeners
        // below.
        Quotes_Walpaper quotes_walpaper = new Quotes_Walpaper();

        quotes_walpaper.setImageUrl(this.quotes.getFavoriteAt(position));
        this.bindImage(holder, quotes_walpaper);


        try {

            ImageView likeButton = holder.getLikeButton();
            // Every favourites row starts in the liked state; tapping clears it.
            likeButton.setActivated(true);

            // The listener captures the bind-time position, so tapping row 2 calls onItemClick(2,
            // url of row 2); with no listener set the tap does nothing.
            holder.getLikeButton().setOnClickListener(new View.OnClickListener() {

                @Override public final void onClick(View it) {
                    if (FavoriteQuotesAdapter.this.onItemClickListener != null) {
                        FavoriteQuotesAdapter.this.onItemClickListener.onItemClick(position, quotes_walpaper.getImageUrl());
                        ImageView likeButton = holder.getLikeButton();
                        likeButton.setActivated(false);
                        Toast.makeText(FavoriteQuotesAdapter.this.getFragment().getContext(), "Removed from favourate tab", Toast.LENGTH_SHORT).show();
                    }
                }

            });
            // Returning false leaves the long press unconsumed, so other long-click handling can
            // still run after the URL toast.
            holder.getQuotesView().setOnLongClickListener(new View.OnLongClickListener() {

                @Override public final boolean onLongClick(View it) {
                    Toast.makeText(FavoriteQuotesAdapter.this.getFragment().getContext(), "" + quotes_walpaper.getImageUrl(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Read on every call, so the count follows the view model's current list.
        return this.quotes.getFavorites().size();
    }

    @Override
    public FavoriteQuotesAdapter.FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_recycler_view, parent, false);
        return new FavoriteQuotesAdapter.FavoriteViewHolder(view);
    }

    public final void shareBitmap(Bitmap bitmap) {
        Intent intent = new Intent("android.intent.action.SEND");
        StringBuilder builder = new StringBuilder();

        Activity activity = this.fragment.getActivity();
        Objects.requireNonNull(activity);
        // The share text carries a store link built from the running package name.
        String shareText = "Download " + activity.getString(R.string.app_name) + " for getting one of the best hindi quotes available on the internet" +
                " \n App link:- \nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
        builder.append(shareText);
        intent.putExtra("android.intent.extra.TEXT", builder.toString());
        Context context = this.fragment.getContext();
        Objects.requireNonNull(context);
        // The bitmap is written to the cache first; on a null Uri the user gets a toast and no
        // chooser opens.
        Uri imageUri = this.saveBitmapToCache(context, bitmap);
        if (imageUri == null) {
            Toast.makeText(context, "Image could not be shared", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("android.intent.extra.STREAM", imageUri);
        // Lets the app picked in the chooser read the FileProvider content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        this.fragment.startActivity(Intent.createChooser(intent, "Share image via"));
    }

    public final void saveImage(Drawable drawable) {
        // From Q on the image goes through a MediaStore insert; older versions fall back to
        // saveToGallery and its background task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = this.fragment.getContext();
            Objects.requireNonNull(context);

            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The keys are MediaStore column names for display name, MIME type and the relative
            // folder in shared storage.
            values.put("_display_name", "CuteKitten001");
            values.put("mime_type", "image/png");
            values.put("relative_path", "DCIM/ExampleStudio");
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Uri uri = resolver.insert(collection, values);
            // insert returns null when the row cannot be created, which becomes a
            // NullPointerException here.
            Objects.requireNonNull(uri);

            // try-with-resources closes the stream; PNG is lossless, so the quality value has no
            // effect, and an IOException is rethrown unchecked.
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                this.drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        } else {
            this.saveToGallery(drawable);
        }

    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned as is, with no new bitmap drawn.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        } else {
            // Drawables without an intrinsic size report -1, so both sides are clamped to 1; a -1
            // by 300 drawable yields a 1 by 300 bitmap.
            int dimension = drawable.getIntrinsicWidth();
            if (dimension <= 0) {
                dimension = 1;
            }
            int canvasWidth = dimension;
            dimension = drawable.getIntrinsicHeight();
            if (dimension <= 0) {
                dimension = 1;
            }

            Bitmap bitmap = Bitmap.createBitmap(canvasWidth, dimension, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set to the canvas size before draw, or the drawable renders into its
            // current, possibly empty, bounds.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    public final void setAsWallpaper(Drawable drawable) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.fragment.getContext());
        Bitmap bitmap = this.drawableToBitmap(drawable);
        try {
            // Metrics must be read before scaling so width and height are non-zero, and setBitmap
            // reads the field scaleBitmap just wrote; any failure, including IOException from
            // setBitmap, shows its message as a toast.
            this.updateDisplayMetrics();
            this.scaleBitmap(bitmap);
            wallpaperManager.setBitmap(this.scaledBitmap);
            Toast.makeText(this.fragment.getContext(), "done", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public final void updateDisplayMetrics() {
        this.display = new DisplayMetrics();
        Activity activity = this.fragment.getActivity();
        Objects.requireNonNull(activity);

        WindowManager windowManager = activity.getWindowManager();
        Display wDefaultDisplay = windowManager.getDefaultDisplay();
        // getMetrics fills widthPixels and heightPixels of the default display into the new
        // DisplayMetrics.
        wDefaultDisplay.getMetrics(this.display);
        // wallpaper is scaled to 95% of the screen width and 90% of its height
        this.width = 95 * this.display.widthPixels / 100;
        // Multiplying before dividing keeps integer precision: 1080 by 2400 pixels gives
        // 95*1080/100 = 1026 and 90*2400/100 = 2160.
        this.height = 90 * this.display.heightPixels / 100;


    }

    /**
     * The row listeners go through this to get the context and activity for toasts and permission
     * requests.
     */
    public final Fragment getFragment() {
        return this.fragment;
    }

    private final void bindImage(FavoriteQuotesAdapter.FavoriteViewHolder holder, Quotes_Walpaper quotes) {
        // Glide.with(fragment) ties the request to the fragment's lifecycle, and fitCenter scales
        // the image to fit inside the view.
        Glide.with(fragment).load(quotes.getImageUrl()).fitCenter().into(holder.getQuotesView());
    }

    // Lets a checked exception propagate without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type T is unchecked, so the original exception is thrown
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }


    /**
     * An inner class so its listeners can call adapter methods; listeners are attached once per
     * holder and read the image view's drawable at click time, so they act on whatever image the
     * row shows after rebinding.
     */
    public final class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private ImageView quotesView;
        private ImageView likeButton;


        public final ImageView getLikeButton() {
            return this.likeButton;
        }


        public final ImageView getQuotesView() {
            return quotesView;
        }

        private ImageView copyButton;

        private ImageView shareButton;

        private ImageView downloadButton;

        private View rowView;


        public FavoriteViewHolder(View myView) {
            super(myView);

            this.rowView = myView;
            this.likeButton = rowView.findViewById(R.id.like);
            this.copyButton = (ImageView) this.rowView.findViewById(R.id.copy);
            this.shareButton = (ImageView) this.rowView.findViewById(R.id.share);
            this.downloadButton = (ImageView) this.rowView.findViewById(R.id.download);
            getAdapterPosition();
            this.quotesView = (ImageView) this.rowView.findViewById(R.id.quotes_view);

            // Despite the button's id, this copy action sets the row image as wallpaper; the
            // stored background is checked with requireNonNull before use.
            this.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View p0) {
                    AppSettings.Companion settings = AppSettings.Companion;
                    ImageView quotesImage = FavoriteViewHolder.this.getQuotesView();
                    settings.setBackground(quotesImage.getDrawable());
                    Drawable background = AppSettings.Companion.getBackground();
                    Objects.requireNonNull(background);
                    FavoriteQuotesAdapter.this.setAsWallpaper(background);
                }

            });
            // Converts the row image to a bitmap and hands it to shareBitmap, which caches and
            // shares it.
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View p0) {
                    AppSettings.Companion settings = AppSettings.Companion;
                    ImageView quotesImage = FavoriteViewHolder.this.getQuotesView();
                    settings.setBackground(quotesImage.getDrawable());
                    Drawable background = AppSettings.Companion.getBackground();
                    Objects.requireNonNull(background);
                    Bitmap bitmap = FavoriteQuotesAdapter.this.drawableToBitmap(background);
                    FavoriteQuotesAdapter.this.shareBitmap(bitmap);
                }

            });
            this.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View p0) {

                    AppSettings.Companion settings = AppSettings.Companion;
                    ImageView quotesImage = FavoriteViewHolder.this.getQuotesView();
                    settings.setBackground(quotesImage.getDrawable());



                    // On API 22 and later the storage permission is checked at run time; if it is
                    // missing it is requested with HomeActivity's request code and this tap saves
                    // nothing.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        FragmentActivity activity = FavoriteQuotesAdapter.this.getFragment().getActivity();
                        Objects.requireNonNull(activity);
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

                            activity = FavoriteQuotesAdapter.this.getFragment().getActivity();
                            Objects.requireNonNull(activity);

                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, HomeActivity.Companion.getPermissionRequestCode());
                            return;
                        }

                        Drawable background = AppSettings.Companion.getBackground();
                        Objects.requireNonNull(background);
                        FavoriteQuotesAdapter.this.saveImage(background);
                        return;
                    }


                    // On API 21 and below the permission is granted at install, so the image is
                    // saved directly.
                    Drawable background = AppSettings.Companion.getBackground();
                    Objects.requireNonNull(background);
                    FavoriteQuotesAdapter.this.saveImage(background);
                }

            });

        }
    }

    /**
     * Holds the context and drawable through weak references; if either has been collected, get()
     * returns null.
     */
    private final class SaveImageTask extends AsyncTask<Unit, Unit , Unit >{
        private File file;
        private WeakReference<Context> contextRef;
        private WeakReference<Drawable> drawableRef;
        private String fileName;

        public SaveImageTask( Context context , Drawable quotesView) {
            this.contextRef = new WeakReference(context);
            this.drawableRef = new WeakReference(quotesView);
            // Fixed when the task is created, so the saved file name reflects the tap time, not
            // the write time.
            this.fileName = String.valueOf(System.currentTimeMillis());
        }

        /**
         * Runs on the main thread after doInBackground returns; file is null when writePngToDisk
         * failed.
         */
        protected void onPostExecute(Unit result) {
            Toast.makeText(this.contextRef.get(), this.file != null ? "Saved in gallery" : "Image not saved", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

        /**
         * Writes to Pictures/Quotes_Wallpaper_app/<millis>.jpg, creating folders as needed. Any
         * exception is logged, and file is set back to null.
         */
        public final void writePngToDisk() {
            try {
                File myFolderNew = null;
                // public Pictures directory of the shared storage
                File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!picturesFolder.exists()) {
                    // mkdir creates only the Pictures folder itself when it is missing.
                    picturesFolder.mkdir();
                }

                if (picturesFolder != null) {
                    myFolderNew = new File(picturesFolder, "Quotes_Wallpaper_app");
                    if (myFolderNew != null && !myFolderNew.exists()) {
                        myFolderNew.mkdir();
                    }

                    String savedImagePath = myFolderNew.getAbsolutePath();
                    String fileName = this.fileName + ".jpg";
                    File file = new File(savedImagePath, fileName);
                    // Assigned before writing, so onPostExecute's null check depends on the catch
                    // clearing it when the write fails.
                    this.file = file;
                    if (this.file != null) {
                        FileOutputStream out = new FileOutputStream(file);
                        Drawable drawable = drawableRef.get();
                        // A collected drawable throws here and is handled by the catch, which
                        // clears file.
                        Objects.requireNonNull(drawable);
                        drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
                        File savedFile = this.file;

                        // Logs the written path.
                        Log.i("lol", savedFile.getPath());
                        out.flush();
                        out.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                this.file = null;
            }
        }


        /**
         * Runs on the worker thread; after a successful write it broadcasts a media scan request
         * for the file's Uri so the gallery indexes the new image, and it stops early when the
         * write failed.
         */
        protected void scanAndNotify(Unit... units) {
            writePngToDisk();
            if (this.file == null) {
                return;
            }
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(this.file));
            Context context = this.contextRef.get();
            Objects.requireNonNull(context);
            context.sendBroadcast(mediaScanIntent);
        }

        /**
         * Runs on AsyncTask's worker thread; the returned Unit.INSTANCE is what onPostExecute
         * receives.
         */
        public Unit doInBackground(Unit[] units) {
            scanAndNotify( units);
            return Unit.INSTANCE;
        }
    }
}
