/*
 * Pages a list of image entries, each a string of "~"-separated parts: the first part is the image
 * URL, loaded with Picasso, and an optional second part is a banner link read on tap. Each page's
 * view is inflated when the page is created and taken out of the container when it is destroyed.
 * No pager state is saved or restored.
 */
package app.com.dealsdray.fos.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.utilities.Utils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> IMAGES;


    public ViewPagerAdapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
        Utils.printValue("PDP ", "Adapter" );
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // The layout is inflated without attaching it, because it is added to the container by
        // hand further down.
        View imageLayout = inflater.inflate(R.layout.pdp_imagesliding, view, false);
        ImageView imageView = imageLayout
                .findViewById(R.id.image);

        String url = "";
        // An empty entry leaves url as an empty string.
        if(!IMAGES.get(position).equals("")) {
            // Both branches take the first part; for example "a.jpg~page" and "a.jpg" both give
            // "a.jpg".
            String[] urls = IMAGES.get(position).split("~");
            if (urls.length == 1) {
                url = urls[0];
                Utils.printValue("value Imah", "====" + url);
            } else {
                url = urls[0];
                Utils.printValue("value Imah", "=else===" + url);
            }
        }
        // Spaces are encoded for the request; "my img.jpg" becomes "my%20img.jpg".
        String productImage = url.replaceAll(" ", "%20");
        Picasso.with(context).load(productImage).into(imageView);



        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry is split again on tap; "a.jpg" gives an empty banner link and
                // "a.jpg~page" gives "page".
                String[] urls =IMAGES.get(position).split("~");
                String bannerUrl = "";
                if (urls.length == 1) {
                    bannerUrl = "";
                }else {
                    bannerUrl = urls[1];
                }


              if(!bannerUrl.equals("")){


              }


            }
        });

        // The page view is added to the container here and also returned, so isViewFromObject can
        // match the two.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so the match is a direct
        // comparison.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means no adapter state survives a configuration change; pages are rebuilt
     * from IMAGES.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


}
