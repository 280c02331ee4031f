/*
 * Binds Firestore category documents, mapped to datas by the given options, to rows showing a
 * Glide-loaded image and the category name. Tapping a row stores the category name as the
 * AppSettings tag and navigates from the category screen to the quotes screen. The owning
 * CategoryFragment scopes the Glide requests to its lifecycle and supplies the Context for toasts
 * and row animations.
 */
package com.elrorex.quotesapp.ui.Category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrorex.quotesapp.Model.datas;
import com.elrorex.quotesapp.R;
import com.elrorex.quotesapp.store.AppSettings;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

public final class myAdapter extends FirestoreRecyclerAdapter<datas, myAdapter.ViewHolder> {
    private CategoryFragment fragment;

    /**
     * Looks up the image and text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView categoryImage;
        private TextView categoryText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.categoryImage = (ImageView) itemView.findViewById(R.id.category_image);
            this.categoryText = (TextView) itemView.findViewById(R.id.category_text);
        }

        public final ImageView getCategoryImage() {
            return this.categoryImage;
        }

        public final TextView getCategoryText() {
            return this.categoryText;
        }
    }

    /**
     * The fragment is kept for Glide's lifecycle scope and as a Context source; options define the
     * query and how each snapshot maps to datas.
     */
    public myAdapter(CategoryFragment f, FirestoreRecyclerOptions<datas> options) {
        super(options);
        this.fragment = f;
    }

    public final CategoryFragment getFragment() {
        return this.fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position, final datas data) {
        RequestBuilder<Drawable> request = Glide.with(fragment).load(data.getImageUrl()).centerCrop();
        request.listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.getCategoryImage().setImageDrawable(resource);
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Context context = myAdapter.this.getFragment().getContext();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
        // Starts the load into this row's ImageView; Glide clears any earlier request on the same
        // view, so a recycled row does not show a stale image.
        request.into(holder.getCategoryImage());

        holder.getCategoryText().setText(data.getCategory());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                // Stored before navigating, so the tag already holds this category when the next
                // screen starts.
                AppSettings.Companion.setAppTag(data.getCategory());

                Navigation.findNavController(it).navigate(R.id.action_navigation_category_to_quotesActivity);
            }
        });
        View view = holder.itemView;
        // A new slide-in animation is set on every bind, including when recycled rows are bound
        // again.
        view.setAnimation(AnimationUtils.loadAnimation(this.fragment.getContext(), android.R.anim.slide_in_left));
    }
}
