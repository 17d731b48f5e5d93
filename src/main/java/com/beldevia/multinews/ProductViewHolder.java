/*
 * Holds the views of one list row, looked up once when the row is inflated so that binding can set
 * them without searching again. The adapter uses it for both news rows and the loading footer; any
 * id missing from a layout leaves its field null.
 */
package com.beldevia.multinews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ProductViewHolder extends  RecyclerView.ViewHolder {
    public TextView textViewTitle,textViewPicSrc,textViewID,textViewSrc,textViewDate;
    public ImageView imageView;
    public ProductViewHolder(View itemView){
        super(itemView);

        textViewID  = itemView.findViewById(R.id.textViewID);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewSrc = itemView.findViewById(R.id.textViewSrc);
        textViewPicSrc= itemView.findViewById(R.id.textViewPicSrc);
        textViewDate= itemView.findViewById(R.id.textViewDate);
        imageView= itemView.findViewById(R.id.imageView);
    }
}
