/*
 * Builds one wheel row per index by inflating a layout and writing the subclass's text into it,
 * reusing a recycled row view when the wheel passes one in. Subclasses supply only the count and
 * the text for each index. Out-of-range indexes give no view. Registered DataSetObservers are kept
 * in a list that is created the first time one registers.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮的文字适配器。
 * Each item is inflated from itemResource and its text (getItemText) goes to the TextView with
 * id itemTextResource, or to the item itself when that is NO_RESOURCE and the item is a TextView.
 * Subclasses give the count and the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No resource: no view for the item, or the item itself is the text view. */
	public static final int NO_RESOURCE = 0;

	/**
	 * Used only to look up the inflater in the constructor.
	 */
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	/**
	 * Stays null until the first observer registers.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置条目中显示文字的TextView的id
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第index条的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0..count-1 give null, so the wheel draws nothing there.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				// When itemResourceId is NO_RESOURCE this stays null, getTextView then returns
				// null, and the method returns null even for a valid index.
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				// A null text is shown as an empty string, so a reused row never keeps its
				// previous text.
				if (text == null) {
					text = "";
				}
				textView.setText(text);
			}
			return convertView;
		}
		return null;
	}

	/** This adapter has no empty items (the wheel then shows blank space). */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		// The same observer can be added twice; each remove call takes out only one entry.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Unregistering before any registration does nothing.
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	private TextView getTextView(View view, int textResource) {
		if (view == null) {
			return null;
		}
		// NO_RESOURCE with a view that is not a TextView falls through to null, so the row is
		// returned without any text set.
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		}
		if (textResource != NO_RESOURCE) {
			// The cast fails if the id names a view that is not a TextView; a missing id gives
			// null and no text is set.
			return (TextView) view.findViewById(textResource);
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE) {
			return null;
		}
		return inflater.inflate(resource, parent, false);
	}
}
