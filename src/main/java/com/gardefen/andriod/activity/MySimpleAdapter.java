package com.gardefen.andriod.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 与SimpleAdapter相同的绑定规则，但子类可以读取mFrom。
 * Each row is inflated from the resource, and the value under from[i] goes to the view with id
 * to[i]: a Checkable gets a boolean, a TextView the text, an ImageView a drawable resource id (an
 * Integer) or a String handed to setViewImage, which subclasses override to load pictures.
 */
public class MySimpleAdapter extends BaseAdapter {

	protected String[] mFrom;
	protected int[] mTo;
	private List<? extends Map<String, ?>> mData;
	private int mResource;
	private LayoutInflater mInflater;

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(mResource, parent, false);
		} else {
			v = convertView;
		}
		bindView(position, v);
		return v;
	}

	private void bindView(int position, View view) {
		Map<String, ?> dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}
		for (int i = 0; i < mTo.length; i++) {
			View v = view.findViewById(mTo[i]);
			if (v == null) {
				continue;
			}
			Object data = dataSet.get(mFrom[i]);
			String text = data == null ? "" : data.toString();
			if (v instanceof Checkable) {
				if (data instanceof Boolean) {
					((Checkable) v).setChecked((Boolean) data);
				} else if (v instanceof TextView) {
					setViewText((TextView) v, text);
				} else {
					throw new IllegalStateException(v.getClass().getName()
							+ " should be bound to a Boolean, not a "
							+ (data == null ? "<unknown type>" : data.getClass()));
				}
			} else if (v instanceof TextView) {
				setViewText((TextView) v, text);
			} else if (v instanceof ImageView) {
				if (data instanceof Integer) {
					setViewImage((ImageView) v, (Integer) data);
				} else {
					setViewImage((ImageView) v, text);
				}
			} else {
				throw new IllegalStateException(v.getClass().getName()
						+ " is not a view that can be bound by this adapter");
			}
		}
	}

	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * A text that is a number is a drawable resource id; anything else is read as an image URI.
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(android.net.Uri.parse(value));
		}
	}

	public void setViewText(TextView v, String text) {
		v.setText(text);
	}
}
