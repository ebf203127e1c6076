/*
 * Binds an array of tour slides to RecyclerView items, each showing one image. For the welcome
 * tour, the slide's image field is a drawable name looked up in the app package. For other tours
 * it is a URL loaded with Glide. Any failure while binding is printed, and the item keeps whatever
 * image it had.
 */
package tour;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.android.models.tour.TourSlide;
import com.kutxabank.android.R;

import com.bumptech.glide.Glide;

public class TourSlideAdapter extends RecyclerView.Adapter<TourSlideAdapter.SlideViewHolder> {

    /**
     * Decides on each bind whether images come from drawables or from URLs.
     */
    private final String tourName;

    private final TourSlide[] slides;

    TourSlideAdapter(String tourName, TourSlide[] slides) {
        this.tourName = tourName;
        this.slides = slides;
    }

    @Override
    public void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
        try {
            // A slide without an image field gets neither an image nor a content description.
            if (this.slides[position].getUrlImagen() != null) {
                if (!TourUtils.isWelcomeTour(this.tourName)) {
                    Glide.with(holder.root).load(this.slides[position].getUrlImagen()).into(holder.image);
                } else {
                    // getIdentifier returns 0 for an unknown name; the getDrawable call that
                    // follows then throws, and the catch below prints it.
                    int imageId = holder.root.getResources().getIdentifier(this.slides[position].getUrlImagen(),
                            "drawable", holder.root.getContext().getPackageName());
                    holder.image.setImageDrawable(ResourcesCompat.getDrawable(holder.root.getResources(), imageId, null));
                }

                holder.image.setContentDescription(this.slides[position].getTextoAlternativoImgagen());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public SlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tour_slide_individual_layout, parent, false);
        return new SlideViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return this.slides.length;
    }

    /**
     * Caches the root and image views found once at creation, so binding does no view lookup.
     */
    static class SlideViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        ImageView image;

        SlideViewHolder(ConstraintLayout layout) {
            super(layout);
            this.root = layout;
            this.image = (ImageView) layout.findViewById(R.id.imagen_slide_tour);
        }
    }
}
