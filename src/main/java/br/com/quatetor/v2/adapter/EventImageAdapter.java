/*
 * Pages through a list of event bitmaps in a ViewPager, building each page on demand from one
 * layout. Each page's picture is scaled to 1024 by 768 and labelled with its place in the list.
 * Pages are tracked by their root view, which instantiateItem adds to the container and
 * destroyItem removes.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import br.com.quatetor.v2.R;

import java.util.List;

public class EventImageAdapter extends PagerAdapter {

    public final String TAG = getClass().getSimpleName();

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List<Bitmap> mPicturesList;

    public EventImageAdapter(Context mContext, List<Bitmap> pictures) {
        this.mContext = mContext;
        this.mPicturesList = pictures;
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPicturesList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.activity_fotos_eventos,
                container, false);

        ImageView imageView = view
                .findViewById(R.id.imgFotoEventoCentral);

        TextView tvIndiceImagem = view
                .findViewById(R.id.txtIndiceImagem);
        TextView tvMarcadorIndiceImagem = view
                .findViewById(R.id.txtMarcadorIndiceImagem);

        // Positions are zero-based, so the label counts from one: the first of three pictures
        // reads 1 / 3, and the marker below reads 1/3.
        String sIndiceImagem = (position + 1) + " / " + mPicturesList.size();
        tvIndiceImagem.setText(sIndiceImagem);

        // If scaling throws, the stack trace is printed and null is returned before the page is
        // added to the container.
        try {
            imageView.setImageBitmap(Bitmap.createScaledBitmap(mPicturesList.get(position),
                    1024, 768, false));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        tvMarcadorIndiceImagem.setText(position + 1 + "/" + mPicturesList.size());
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of the page layout to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
