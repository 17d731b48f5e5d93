/*
 * Feeds a RecyclerView from one mixed list of Objects holding news items, native ads and loading
 * markers, in display order. getItemViewType picks the row type by each element's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills news rows and ad
 * rows. Callers append pages with setData or setmulti, add the footer with setLoad and drop it
 * with remlast. Every mutator calls notifyDataSetChanged, so each change redraws the whole list.
 */
package com.beldevia.multinews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for inflating rows and as the Glide context.
     */
    private Context mCtx;

    private static final int TYPE_AD = 0;

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOAD = 2;

    /**
     * Element class decides the row type: Product, UnifiedNativeAd, or anything else (such as
     * Loaditem) as the footer.
     */
    private List<Object> data = new ArrayList<Object>();

    public ProductsAdapter(Context mCtx) {
        this.mCtx = mCtx;
    }

    Context context;
    View view;

    /**
     * Removing the list's own elements from itself empties it.
     */
    public void remall(){
        data.removeAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes the row at position. Callers pass the last index to drop the loading marker. An index
     * outside the list throws.
     */
    public void remlast(int position){
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so rows from earlier pages stay above the new ones.
     */
    public void setData(List<Product> products) {
        this.data.addAll(products);

        notifyDataSetChanged();
    }

    public void setAds(List<UnifiedNativeAd> ads) {
        this.data.addAll(ads);

        notifyDataSetChanged();
    }
    public void setLoad(List<Loaditem> loadItems) {
        this.data.addAll(loadItems);

        notifyDataSetChanged();
    }

    // inserts an ad after every "step" products while ads remain
    public void setmulti(List<Product> products,List<UnifiedNativeAd> ads,Integer step){
        int a=0,b=0;
        while (a < products.size()) {
            data.add(products.get(a));
            a++;
            if(a%step==0){
                if (b < ads.size()){
                    data.add(ads.get(b));
                    b++;}
            }}
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case TYPE_AD:
                view = LayoutInflater.from(mCtx).inflate(R.layout.ad_template_small, parent, false);
                return new AdTemplateViewHolder(view);
            case TYPE_LOAD:
                view = LayoutInflater.from(mCtx).inflate(R.layout.product_load, parent, false);
                return new ProductViewHolder(view);
            default:

                view = LayoutInflater.from(mCtx).inflate(MainActivity.prdtlst, parent, false);
                return new ProductViewHolder(view);
        }
    }

    //binding data's from products list to view
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // TYPE_LOAD has no case, so the footer shows its layout exactly as inflated.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_AD:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) data.get(position);
                ((AdTemplateViewHolder) holder).setUnifiedNativeAd(nativeAd);
                break;
            case TYPE_NORMAL:
                Product product = (Product) data.get(position);
                ((ProductViewHolder) holder).textViewID.setText(product.getId().toString());
                ((ProductViewHolder) holder).textViewTitle.setText(product.getTitle());
                // Maps the one-letter source code to a display name and background color. Any
                // other code is shown as it is, on colorPrimary.
                switch (product.getSrc()) {
                    case ("c"):
                        ((ProductViewHolder) holder).textViewSrc.setText("CNN");
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.black);
                        break;
                    case ("b"):
                        ((ProductViewHolder) holder).textViewSrc.setText("BBC");
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.colorPrimary);
                        break;
                    case ("v"):
                        ((ProductViewHolder) holder).textViewSrc.setText("VOA");
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.vo);
                        break;
                    case ("a"):
                        ((ProductViewHolder) holder).textViewSrc.setText("Aljazeera");
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.Alj);
                        break;
                    case ("g"):
                        ((ProductViewHolder) holder).textViewSrc.setText("Guardian");
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.Green);
                        break;
                    case ("f"):
                        ((ProductViewHolder) holder).textViewSrc.setText("Fox News");
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.Guard);
                        break;
                    default:
                        ((ProductViewHolder) holder).textViewSrc.setText( product.getSrc());
                        ((ProductViewHolder) holder).textViewSrc.setBackgroundResource(R.color.colorPrimary);
                }
                ((ProductViewHolder) holder).textViewDate.setText( product.getDate());
                ((ProductViewHolder) holder).textViewPicSrc.setText(product.getImage());
                // The image address combines the item's image folder with its id. Disk caching is
                // off, so images are not stored on disk, and R.drawable.news is shown if loading
                // fails.
                Glide.with(mCtx)
                        .load("https://newsfeed" + MainActivity.lastcharVal + ".example/enews/pics/"+product.getImage()+"/"+product.getId().toString()+".jpg")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.news)
                        .into(((ProductViewHolder) holder).imageView);
                break;
        }

    }
    //returning the product List size
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Product is tested before UnifiedNativeAd; everything else falls through to the footer
        // type.
        if (data.get(position) instanceof Product) {
            return  TYPE_NORMAL;
        } else if (data.get(position) instanceof UnifiedNativeAd) {
            return  TYPE_AD;
        } else {
            return  TYPE_LOAD;
        }
    }

}
