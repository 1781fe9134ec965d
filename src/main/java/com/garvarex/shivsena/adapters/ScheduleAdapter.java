/*
 * Lists schedule entries in a ListView by pairing the message and the time at the same index of
 * two parallel lists. The count comes from messages, so times must be at least as long. Rows are
 * recycled through a view holder stored in each row's tag.
 */
package com.garvarex.shivsena.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.AppUtils;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter {
	
	ArrayList<String > messages = new ArrayList<String>();
	ArrayList<String > times = new ArrayList<String>();
	Context context;
	LayoutInflater inflater;
	
	public ScheduleAdapter(Context context, ArrayList<String> messages, ArrayList<String> times) {
		this.context = context;
		this.messages = messages;
		this.times = times;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ScheduleViewHolder holder = null;
		// A row is inflated and given its fonts only when no recycled view is offered. Recycled
		// rows keep their holder and fonts.
		if(view == null) {
			holder = new ScheduleViewHolder();
			view = this.inflater.inflate(R.layout.views_schedule_layout, null);
			TextView message = (TextView) view.findViewById(R.id.tvMsg);
			TextView time = (TextView) view.findViewById(R.id.tvTime);

			message.setTypeface(AppUtils.createTypeface("sourcesans_regular.ttf"));
			time.setTypeface(AppUtils.createTypeface("sourcesans_regular.ttf"));
		
			holder.message = message;
			holder.time = time;

			view.setTag(holder);
		}
		else {
			holder = (ScheduleViewHolder) view.getTag();
		}

		holder.message.setText(messages.get(position));
		// For "10:30," the row shows "10:30". An empty time string would throw, because the end
		// index would become -1.
		String time = times.get(position);
		// drop the trailing character of the time string
		time = time.substring(0, time.length()-1);
		holder.time.setText(time);
		return view;
	}
	
	public static class ScheduleViewHolder {
		public TextView message, time;
	}

}
