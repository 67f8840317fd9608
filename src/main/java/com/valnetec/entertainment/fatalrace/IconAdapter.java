package com.valnetec.entertainment.fatalrace;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one text row per entry of mArr with an icon from mImages at the same index. getCount
 * follows mArr, so mImages must be at least as long as mArr.
 */
public class IconAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mArr;
	private int[] mImages;

	/**
	 * IconAdapter
	 * 
	 * @param context
	 *            Context -- Context context
	 * @param arr
	 *            String[] -- array string
	 * @param images
	 *            int[] -- favicon id
	 */
	public IconAdapter(Context context, String[] arr, int[] images) {
		this.mContext = context;
		this.mArr = arr;
		this.mImages = images;
	}

	/**
	 * createFromResource
	 * 
	 * @param context
	 *            Context -- Context context
	 * @param arrayId
	 *            int -- array string id
	 * @param images
	 *            int[] -- favicon id
	 */
	public static IconAdapter createFromResource(Context context, int arrayId,
			int[] images) {
		// arrayId is a string-array resource id. The array's order fixes the row order.
		String[] arr = context.getResources().getStringArray(arrayId);
		return new IconAdapter(context, arr, images);
	}

	@Override
	public int getCount() {
		return mArr.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call without reusing convertView, so each row gets its own
		// view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.language,
				null);
		ImageView imageview = view.findViewById(R.id.list_item_icon);
		TextView textview = view.findViewById(R.id.list_item_info);
		imageview.setImageResource(mImages[position]);
		textview.setText(mArr[position]);
		// Row text is always opaque white, whatever the theme.
		textview.setTextColor(Color.WHITE);
		return view;
	}

}
