/*
 * Adds nothing to SimpleAdapter, which binds each key in from to the view id at the same index in
 * to.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 合盟商家列表适配器：名称、服务、地址、电话和距离都是文字。
 */
public class UnionAdapter extends SimpleAdapter {

	public UnionAdapter(Context context, List<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
