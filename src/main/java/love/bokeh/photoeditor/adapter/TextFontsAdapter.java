/*
 * Backs a RecyclerView of font file names, each expected in assets/fonts. onBindViewHolder loads
 * the typeface for the row and shows the name, without its extension, in that typeface. It also
 * sets a click listener that applies the typeface to the static CropResultFragment.textbubble, so
 * that bubble must exist before any row is tapped.
 */
package love.bokeh.photoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.fragments.CropResultFragment;

/**
 * Font strip. Each row shows the font's name in that font from assets/fonts/; a tap sets the font
 * on CropResultFragment.textbubble.
 */
public class TextFontsAdapter extends RecyclerView.Adapter<TextFontsAdapter.MyViewHolder> {
    /**
     * getItemCount reads this list live; changes show only after a notify call on the adapter.
     */
    public ArrayList<String> dataSet;
    private Context mContext;

    public TextFontsAdapter(ArrayList<String> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_font_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        String fontName = dataSet.get(listPosition);
        // The typeface is rebuilt from assets on every bind; a name with no matching asset makes
        // createFromAsset throw.
        final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontName);
        // The name is shown without its extension, e.g. "DejaVuSans.ttf" as "DejaVuSans".
        holder.txtFontName.setText(fontName.replaceFirst("\\.[^.]*$", ""));
        holder.txtFontName.setTypeface(typeface);
        // The listener captures this bind's typeface, so a recycled row gets the new font when it
        // is rebound.
        holder.txtFontName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropResultFragment.textbubble.setTypeface(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtFontName;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtFontName = (TextView) itemView.findViewById(R.id.txtFontName);
        }
    }
}
