/*
 * Lists videos as rows with a title and a YouTube thumbnail. Each new row starts initialising its
 * thumbnail view with the developer key and stores the video key in the view's tag. When that
 * succeeds, onInitializationSuccess keeps the loader in a map keyed by the view and loads the
 * tagged video. A recycled row either updates the tag, if its loader has not arrived yet, or tells
 * the existing loader to switch videos. The map and the tags together hold the pending video for
 * each thumbnail.
 */
package com.garvarex.shivsena.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.model.Option;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeAdapter extends BaseAdapter 
    implements YouTubeThumbnailView.OnInitializedListener {
	
	private Context context;
	private List<Option> videos = new ArrayList<Option>();
	/**
	 * Maps each thumbnail view to its loader once initialisation has succeeded. Views still
	 * initialising, or whose initialisation failed, have no entry.
	 */
	private Map<View, YouTubeThumbnailLoader> thumbnailLoaders;
	
	public YouTubeAdapter(Context context, List<Option> videos) {
		this.context = context;
		this.videos = videos;
		this.thumbnailLoaders = new HashMap<View, YouTubeThumbnailLoader>();
	}

	@Override
	public int getCount() {
		return this.videos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final Option option = videos.get(index);
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.youtube_video_items, parent, false);
			YouTubeViewHolder holder = new YouTubeViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textView_title);
			holder.title.setText(option.label);
			holder.thumbnail = (YouTubeThumbnailView) convertView.findViewById(R.id.imageView_thumbnail);
			holder.thumbnail.setTag(option.key);
			holder.thumbnail.initialize(this.context.getString(R.string.YOUTUBE_DEVELOPER_KEY), this);
			convertView.setTag(holder);
		}
		else {
			YouTubeViewHolder holder = (YouTubeViewHolder) convertView.getTag();
			YouTubeThumbnailLoader loader = thumbnailLoaders.get(holder.thumbnail);
			if(option != null) {
				holder.title.setText(option.label);
				// No loader yet means initialisation is still pending. The new key goes into the
				// tag, where onInitializationSuccess will read it.
				if(loader == null) {
					holder.thumbnail.setTag(option.key);
				}
				else {
					loader.setVideo(option.key);
				}
			}
		}
		
		return convertView;
	}

	@Override
	public void onInitializationSuccess(YouTubeThumbnailView view,
			YouTubeThumbnailLoader loader) {
		thumbnailLoaders.put(view, loader);
		loader.setVideo((String) view.getTag());
	}

	@Override
	public void onInitializationFailure(YouTubeThumbnailView view,
			YouTubeInitializationResult result) {
		// A failure is only shown as a long toast of the result. The thumbnail stays blank and
		// gets no loader entry.
		String errorMessage = result.toString();
        Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show();
	}
	
	static class YouTubeViewHolder {
		TextView title;
		YouTubeThumbnailView thumbnail;
	}

}
