/*
 * Shows Selection items as icon-and-label cells in a RecyclerView and reports taps by position
 * through a GridItemClickListener. onCreateViewHolder and onBindViewHolder only delegate to
 * createGridViewHolder and bindItem. Those two inflate the cell layout and fill it from the
 * Selection at that position.
 */
package com.garvarex.shivsena.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.model.Selection;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.UserPrefs;
import com.garvarex.shivsena.views.GridItemClickListener;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter {

	private ArrayList<Selection> items;
	private Context context;
	GridItemClickListener listener;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createGridViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder returns a GridViewHolder for every viewType.
		bindItem((GridViewHolder) holder, position);
	}

	public GridAdapter(Context context, ArrayList<Selection> items, GridItemClickListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;

	}

	
	public GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
		// inflate the item Layout
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.grid_items, parent, false);
		return new GridViewHolder(v);
	}

	
	public void bindItem(GridViewHolder gridViewHolder, final int position) {
		// set the data in items
		Selection selection = items.get(position);

		// The typeface is set on every bind, recycled cells included, not once per created cell.
		gridViewHolder.title.setTypeface(AppUtils
				.createTypeface("sourcesans_regular.ttf"));

		// getIconId() must hold a valid drawable resource.
		gridViewHolder.image.setImageResource(selection.getIconId());
		gridViewHolder.title.setText(selection.getLabel());

		new UserPrefs(this.context).getIsRegisterPersonal();
		// The click handler captures the position from this bind, so a tap reports the index the
		// cell was last bound to.
		gridViewHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});

	}

	@Override
	public int getItemCount() {
		// return the size of arraylist
		return items.size();
	}

	/**
	 * Holds the title, icon and clickable root of one cell, looked up once when the cell is
	 * created so that binding does not search the layout again.
	 */
	public class GridViewHolder extends RecyclerView.ViewHolder {

		private TextView title;
		private ImageView image;
		private LinearLayout root;

		public GridViewHolder(View view) {
			super(view);

			title = (TextView) view.findViewById(R.id.gridViewText);
			image = (ImageView) view.findViewById(R.id.gridViewImage);
			root = (LinearLayout) view.findViewById(R.id.rootLayout);

		}
	}

}
