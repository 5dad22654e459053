/*
 * Supplies the rows of a dashboard grid from three resource arrays read by position: icons, titles
 * and subtitles. Each row view is inflated once, and its subviews are cached in a ViewHolder
 * stored as the view's tag, so recycled views skip findViewById. The static icon is shown at once,
 * then the shared ImageLoader is asked for the drawable; a cache hit replaces the icon
 * immediately, and otherwise the loader's callback handles it later. The row count comes from
 * titles alone, so the other two arrays need at least as many entries.
 */
package com.mivorio.dev195447.app186059;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

public final class DashboardAdapter extends BaseAdapter {
	private static final ConcurrentHashMap sharedCache = new ConcurrentHashMap(15);
	
	private ImageLoader imageLoader = null;
	private Bitmap placeholderBitmap = null;

	protected int layoutResId;
	protected int thumbnailId;
	protected int subtitleId;
	protected int titleId;
	protected final LayoutInflater inflater;
	private String subtitles[];
	private String titles[];
	private TypedArray icons;
	private Context context;
	private int secondaryColor;
	
	/**
	 * Ids equal positions, and they stay stable because the arrays are private and set only in the
	 * constructor.
	 */
	@Override
	public final boolean hasStableIds() {
		return true;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getCount() {
		return titles.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}
	
	/**
	 * Layout and view ids are fixed here before the resources are read, and the color falls back
	 * to a fixed ARGB value when secondary_color is missing.
	 */
	public DashboardAdapter(Context _context)
	{
		context = _context;
		inflater = LayoutInflater.from(context);
		
		layoutResId = R.layout.mivorio_dashboard_buttongrid_row;
		thumbnailId = R.id.dashboard_thumbnail;
		titleId = R.id.dashboard_title;
		subtitleId = R.id.dashboard_subtitle;
		
		Resources res = context.getResources();
		
		if (res != null) {
			icons = res.obtainTypedArray(R.array.activity_icons);
			titles = res.getStringArray(R.array.activity_titles);
			subtitles = res.getStringArray(R.array.activity_subtitles);

			imageLoader = ImageLoader.getInstance(_context);
			
			try {
				secondaryColor = res.getColor(R.color.secondary_color);
			} catch (Resources.NotFoundException e) {
				secondaryColor = 0xff0084c1;
			}
		}
		else
		{
			secondaryColor = 0xff0084c1;
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			
			if (convertView != null) {
				ViewHolder h = new ViewHolder();
				h.titleView = (TextView) convertView.findViewById(titleId);
				h.subtitleView = (TextView) convertView.findViewById(subtitleId);
				h.thumbnailView = (ImageView) convertView.findViewById(thumbnailId);
				convertView.setTag(h);
			}
		}
		
		if (convertView != null) {
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			
			if (holder != null) {
				if (holder.thumbnailView != null) {
					Drawable icon = icons.getDrawable(position);
					holder.thumbnailView.setImageDrawable(icon);
					
					// The thumbnail is tagged with its position while a load may be pending, and
					// untagged once a cached drawable is applied directly.
					final ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnailView, position);
					holder.thumbnailView.setTag(position);
					final Drawable cachedDrawable = imageLoader.loadDrawable(position, loadCallback);
					if (cachedDrawable != null) {
						holder.thumbnailView.setImageDrawable(cachedDrawable);
						holder.thumbnailView.setTag(null);
					}
				}
				
				if (holder.subtitleView != null)
				{
					final String subtitle = subtitles[position];
					holder.subtitleView.setText(subtitle);
					// An empty subtitle hides its view with GONE so it takes no space; a non-empty
					// one must set VISIBLE again because a recycled row may have been hidden.
					if (subtitle.equals("")) {
						holder.subtitleView.setVisibility(View.GONE);
					} else {
						holder.subtitleView.setVisibility(View.VISIBLE);
					}
				}
				
				if (holder.titleView != null) {
					holder.titleView.setText(titles[position]);
				}
			}
		}
		
		return convertView;
	}
}
