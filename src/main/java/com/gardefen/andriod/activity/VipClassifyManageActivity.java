/*
 * Lets the user add, rename and delete VIP categories stored through MerchantCategoryDBHelper,
 * shown in a list backed by categoryMapList. On create, a GetCategory thread fills a fresh list
 * and posts it to getCategoryHandler, which copies it in on the main thread. After that, each add,
 * rename or delete rebuilds categoryMapList through getCategoryMapList and notifies vipAdapter.
 * The edit button flips isdelete, which decides both whether a tapped row opens the delete or the
 * rename dialog and which icon ListSimpleAdapter shows on each row. Rows whose cid is 10 or less
 * are system categories and are refused for both actions.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.cyraria.openfire.model.MerchantCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP分类管理页面activity
 * 
 */
public class VipClassifyManageActivity extends Activity {
	TextView titleText;
	AutoCompleteTextView vipClassify;
	Button editButton;
	Button addButton;
	ListView vipListView;
	ListSimpleAdapter vipAdapter;
	EmptyView emptyView;
	MerchantCategory merchantCategory;
	String vipCid;
	int cid;
	EditText vipCategory;
	private MerchantCategoryDBHelper merchantCategoryDBHelper;
	/**
	 * Scratch buffer filled by loadAll and shared by the loader thread and the main thread, so it
	 * is only touched inside the synchronized getCategoryMapList.
	 */
	private ArrayList<HashMap<String, Object>> merchantCategoryMapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backing data of vipAdapter; it is always cleared and refilled in place so the adapter keeps
	 * the same list object.
	 */
	private ArrayList<HashMap<String, Object>> categoryMapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Reused for two results: the name check before saving and the outcome of an update.
	 */
	boolean isExist=true;
	boolean isDel = true;
	/**
	 * Delete mode flag toggled by editButton; false means a tapped row opens the rename dialog.
	 */
	boolean isdelete = false;
	
	/**
	 * Created in a field initializer on the main thread, so messages from GetCategory are handled
	 * on the main looper.
	 */
	Handler getCategoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Copies the loaded rows only if the list is still empty, so a refill by the add
			// button that arrived before this message is not doubled.
			if (msg.obj != null && categoryMapList.isEmpty()) {
				categoryMapList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
			}
			vipAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.vip_classify_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vip_title_has_return);

		merchantCategory = new MerchantCategory();
		titleText = (TextView) findViewById(R.id.has_return_title_text);
		titleText.setText(R.string.add_vipcategory);
		vipClassify = (AutoCompleteTextView) findViewById(R.id.classify_name);
		editButton = (Button) findViewById(R.id.editbtn);
		addButton = (Button) findViewById(R.id.add_classify);
		vipListView = (ListView) findViewById(R.id.vip_classify_list);
		emptyView=new EmptyView(VipClassifyManageActivity.this,getString(R.string.loading));
		emptyView.setText(R.string.loading);
		vipListView.setEmptyView(emptyView);
		merchantCategoryDBHelper=
			new MerchantCategoryDBHelper(this,"merchantCategoryDBHelper", null, DWConstants.SQLLite_VERSION);
		categoryMapList.clear();
		// Keys name, img and detimg bind to the row's text and two icons; cid stays in each map
		// for click handling only.
		vipAdapter = new ListSimpleAdapter(this, categoryMapList, R.layout.vip_classify_list,
					new String[] { "name","img", "detimg" }, new int[] { R.id.classify_name, R.id.cross_classify, R.id.del_classify });
		vipListView.setAdapter(vipAdapter);
		// Loads off the main thread; until the handler delivers, the list is empty and emptyView
		// shows the loading text.
		new GetCategory().start();
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".equals(vipClassify.getText().toString().trim())){
					Toast.makeText(getApplicationContext(),getString(R.string.classify).toString(), Toast.LENGTH_SHORT).show();
					
				}else{
					// A false result from getName is treated as the name already being taken.
					isExist=merchantCategoryDBHelper.getName(vipClassify.getText().toString().trim());
					if(!isExist){
						Toast.makeText(getApplicationContext(),getString(R.string.classify_exist).toString(), Toast.LENGTH_SHORT).show();
						vipClassify.setText("");
					}else{
						// The new cid is the last one plus one, except that after 9 it jumps to
						// 100; for example, last 12 gives 13 and last 9 gives 100.
						cid=merchantCategoryDBHelper.getLastCid();
						if(cid==9){
							vipCid = "100";
						}else{
							vipCid = Integer.toString(cid + 1);	
						}
						merchantCategory.setName(vipClassify.getText().toString().trim());
						merchantCategory.setCid(Integer.parseInt(vipCid));
						boolean isSuc = merchantCategoryDBHelper.save(merchantCategory);
						if (isSuc) {
							Toast.makeText(getApplicationContext(), getString(R.string.classify_succeed).toString(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.classify_error).toString(), Toast.LENGTH_SHORT).show();
						}
					}
					// Runs on both the duplicate path and the save path, then reloads the whole
					// list from the database.
					vipClassify.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(VipClassifyManageActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					categoryMapList.clear();
					getCategoryMapList(categoryMapList);
					vipAdapter.notifyDataSetChanged();
					vipListView.setAdapter(vipAdapter);
				}
			}
		});
		
		vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				// cid is held as an object in the row map, so it is parsed from its string form;
				// 10 or below marks a system category that can be neither renamed nor deleted.
				if (Integer.parseInt(categoryMapList.get(position).get("cid").toString()) <= 10) {
				Toast.makeText(getApplicationContext(), getString(R.string.system_classify).toString(), Toast.LENGTH_SHORT).show();
				} else if(isdelete){ 
					deleteDialog(position);
				}else{
					modifyDialog(position);
				}
			}
		});
		
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isdelete) {
					isdelete = false;
					editButton.setText(R.string.merchant_pay_delete1);
				}else{
					isdelete = true;
					editButton.setText(R.string.merchant_pay_delete2);
				}
				// Redraws the rows so getView swaps each one between the cross icon and the delete
				// icon.
				vipAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Appends rather than replaces, so callers clear the target first. loadAll must return at
	 * least one row, since the first row is dropped with remove(0); the rest are copied in
	 * reverse, so rows a,b,c,d yield d,c,b. Synchronized because GetCategory and the UI thread
	 * both use merchantCategoryMapList.
	 */
	public synchronized void getCategoryMapList(ArrayList<HashMap<String, Object>> categoryMapList) {
		merchantCategoryMapList.clear();
		merchantCategoryDBHelper.loadAll(merchantCategoryMapList);
		merchantCategoryMapList.remove(0);
		for (int i = merchantCategoryMapList.size()-1; i >=0; i--) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cid", merchantCategoryMapList.get(i).get("cid"));
			map.put("name", merchantCategoryMapList.get(i).get("name"));
			map.put("img", merchantCategoryMapList.get(i).get("img"));
			map.put("detimg", merchantCategoryMapList.get(i).get("detimg"));
			categoryMapList.add(map);
		}
	}

	private void modifyDialog(final int position) {
		final String classifyLabel=getString(R.string.vip_classify).toString();
		final String categoryName=String.valueOf(categoryMapList.get(position).get("name"));
		final Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setTitle(getString(R.string.vip_vipcategory));
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.vipcategory_common,(ViewGroup) findViewById(R.id.dialog));
		// Kept in a field so the first button's listener can read the new name after the dialog is
		// shown.
		vipCategory = (EditText) layout.findViewById(R.id.etname);
		TextView tvname=(TextView) layout.findViewById(R.id.tvname);
		TextView dialogMessage=(TextView) layout.findViewById(R.id.dialog_message);
		dialogMessage.setText(classifyLabel+categoryName);
		tvname.setText(R.string.new_vipCategory);
		builder.setContentView(layout)
		// 设置第一个按钮
		.setFirstButton(getString(R.string.updatevip), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,  int which) {
				if ("".equals(vipCategory.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(),getString(R.string.classify), Toast.LENGTH_SHORT).show();
				}else {
					String cid=categoryMapList.get(position).get("cid").toString();
					// Updates by cid, unlike delete, which matches by name.
					isExist = merchantCategoryDBHelper.update(vipCategory.getText().toString().trim(),cid);
					if(isExist){
						Toast.makeText(getApplicationContext(),getString(R.string.update_vipclassify_succeed), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(),getString(R.string.update_vipclassify_fail), Toast.LENGTH_SHORT).show();
					}
				}
				// Dismisses and reloads even when the entered name was empty.
				dialog.dismiss();
				categoryMapList.clear();
				getCategoryMapList(categoryMapList);
				vipAdapter.notifyDataSetChanged();
			}

		});
		// 设置第二个按钮
		builder.setSecondButton(getString(R.string.negative_button).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private void deleteDialog(final int position) {
		final String classifyLabel=getString(R.string.vip_classify).toString();
		final String categoryName=String.valueOf(categoryMapList.get(position).get("name"));
		final Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.delete)+getString(R.string.vip_vipcategory));
		builder.setMessage(getString(R.string.true_delete)+classifyLabel+categoryName+getString(R.string.true_delete_text));
		// 设置第一个按钮
		builder.setFirstButton(getString(R.string.positive_button).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Repeats the system-category check made on item click.
						if (Integer.parseInt(categoryMapList.get(position).get("cid").toString()) <= 10) {
							Toast.makeText(getApplicationContext(), getString(R.string.system_classify).toString(), Toast.LENGTH_SHORT)
									.show();
						} else {
							// Deletes by category name rather than by cid.
							isDel = merchantCategoryDBHelper
									.delete(categoryMapList.get(position).get("name").toString());
							if (isDel) {
								Toast.makeText(getApplicationContext(), getString(R.string.delete_friend_succeed), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.classify_fail).toString(), Toast.LENGTH_SHORT).show();
							}
							categoryMapList.clear();
							getCategoryMapList(categoryMapList);
							vipAdapter.notifyDataSetChanged();
						}
						dialog.dismiss();
					}
				});
		// 设置第二个按钮
		builder.setSecondButton(getString(R.string.negative_button).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Loads the categories on its own thread and then hands them to getCategoryHandler, which fills
	 * the list and refreshes the view.
	 */
	class GetCategory extends Thread {

		@Override
		public void run() {
			// Prepares a looper for this thread; calling quit before loop makes loop return at
			// once, so the thread ends after posting.
			Looper.prepare();
			ArrayList<HashMap<String, Object>> loaded = new ArrayList<HashMap<String, Object>>();
			getCategoryMapList(loaded);
			// Hands the new list to the main thread as msg.obj with what set to 0.
			getCategoryHandler.obtainMessage(0, loaded).sendToTarget();
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * SimpleAdapter that, after normal binding, shows only one of the row's two icons: the delete
	 * icon in delete mode and the cross icon otherwise.
	 */
	public class ListSimpleAdapter extends SimpleAdapter {

		public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			ImageView deleteimgView = (ImageView) v.findViewById(R.id.del_classify);
			ImageView crossimgView  = (ImageView)v.findViewById(R.id.cross_classify);
			if (isdelete) {
				deleteimgView.setVisibility(View.VISIBLE);
				crossimgView.setVisibility(View.GONE);
			} else {
				deleteimgView.setVisibility(View.GONE);
				crossimgView.setVisibility(View.VISIBLE);
			}
			return v;
		}
	}
}
