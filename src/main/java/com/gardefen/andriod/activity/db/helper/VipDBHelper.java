/*
 * SQLiteOpenHelper subclass that ignores the name passed to super for its own handle and opens the
 * private "vipcache" database itself at construction. It keeps a table name that defaults to
 * "temp", and deleteTable drops that table and calls onCreate, which is empty here, to rebuild it.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VipDBHelper extends SQLiteOpenHelper {

	private String tbName = "";
	private static final String DATABASE_NAME = "vipcache";
	SQLiteDatabase db;
	Context context;

	public VipDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// db has no initializer, so it is always null here and the database is always opened.
		if(db == null){
			try{
				db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			}catch(Exception e){
				e.printStackTrace();
				if(db != null && db.isOpen()){
					db.releaseReference();
					SQLiteDatabase.releaseMemory();
					db.close();
				}
			}
		}
		this.context = context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {



	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}

	public void deleteTable(){
		// Drops and then recreates through onCreate; with the empty onCreate here the table stays
		// dropped.
		db.execSQL("DROP TABLE IF EXISTS " + getTbName());
		this.onCreate(db);
	}

	protected void closeDB(){
	}

	public String getTbName() {
		// A null or empty name is replaced by "temp" and remembered, so later calls return the
		// same name.
		if(tbName==null||tbName.equals("")){
			tbName = "temp";
		}
		return tbName;
	}

	public void setTbName(String tbName) {
		this.tbName = tbName;
	}


	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}

}
