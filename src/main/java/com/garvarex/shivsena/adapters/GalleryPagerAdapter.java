/*
 * Feeds a ViewPager with one page per gallery image, and each page shows the picture loaded by
 * Picasso with the image's title under it. instantiateItem adds each page to the container, and
 * destroyItem removes it. The inflated View is itself the page key that isViewFromObject compares.
 * No pager state is saved or restored.
 */
package com.garvarex.shivsena.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvarex.shivsena.R;
import com.garvarex.shivsena.ui.Gallery;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
	
	
	private List<Gallery.GalleryImage> galleries;
	private LayoutInflater inflater;
	private Context context;
	
	public GalleryPagerAdapter(Context context, List<Gallery.GalleryImage> galleries) {
		this.context = context;
		this.galleries = galleries;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return this.galleries.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// attachToRoot is false because the page is added to the container by hand further down.
		View view = inflater.inflate(R.layout.view_pager_adapter, container, false);
        Gallery.GalleryImage image = this.galleries.get(position);

        assert view != null;
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.textview_desc);
        
        
        // The image's file name is appended to a fixed gallery path. Loading is asynchronous, so
        // the page can be shown before its picture arrives.
        Picasso.with(context)
        	.load("http://portal.example/files/gallery/"+image.image)
        	.into(imageView);
        textView.setText(image.title);

        container.addView(view, 0);
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
