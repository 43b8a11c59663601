/*
 * Keeps its own copy of the filter names and binds each one to a centred white text cell,
 * refreshing every row on setFilters or clear. Each click handler reads the listener field at tap
 * time, so a listener set after binding still gets the clicks.
 */
package com.vallenia.photomontage.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter names in a row; each item carries its name as its tag, and a tap reports its index.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

	public interface OnItemClickListener {
		void onItemClick(int index, View view);
	}

	private final List<String> filters = new ArrayList<>();
	private OnItemClickListener onItemClickListener;

	/**
	 * @param imageLoader for item pictures; the items show names alone
	 */
	public FilterAdapter(ImageLoader imageLoader) {
	}

	public void setFilters(List<String> names) {
		filters.clear();
		// The names are copied, so later changes to the caller's list don't show until setFilters
		// runs again.
		filters.addAll(names);
		notifyDataSetChanged();
	}

	public void clear() {
		filters.clear();
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setPadding(24, 0, 24, 0);
		view.setTextColor(Color.WHITE);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		TextView view = (TextView) holder.itemView;
		view.setText(filters.get(position));
		view.setTag(filters.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is read at tap time, so it follows items moved since binding;
					// it is RecyclerView.NO_POSITION while the item is being removed.
					onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return filters.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View itemView) {
			super(itemView);
		}
	}
}
