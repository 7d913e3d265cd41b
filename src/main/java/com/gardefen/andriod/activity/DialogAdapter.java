package com.gardefen.andriod.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 单选对话框列表的适配器
 * A SimpleAdapter whose chosen row shows its state view (R.id.state) as selected.
 */
public class DialogAdapter extends SimpleAdapter {

	private int selection = -1;

	public DialogAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * 设置选中的行
	 */
	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View state = view.findViewById(R.id.state);
		if (state != null) {
			state.setSelected(position == selection);
		}
		return view;
	}
}
