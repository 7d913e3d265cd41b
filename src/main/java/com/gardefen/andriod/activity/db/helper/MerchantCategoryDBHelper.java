/*
 * Keeps merchant categories as (cid, name) text rows in a SQLite table named after the helper's
 * database, and the constructor creates that table immediately. save, update and delete write
 * rows. loadAll and loadAllCategory build list-of-map data that starts with a synthetic "all
 * categories" entry (cid "0"), followed by one map per stored row, adding a server image address
 * for cids 1 to 10. The lookup methods each scan a cursor and keep the last matching row: name for
 * a cid, cid for a name, and the cid of the final row. Readers call closeDB in finally, while
 * save, update and delete do not.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.MerchantCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * MerchantCategoryDBHelper数据库表操作
 * 
 */
public class MerchantCategoryDBHelper extends DBHelper{
	
	public MerchantCategoryDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
		// The database name is also used as the table name for every statement below.
		setTbName(name);
		
		onCreate(db);
	}
	
	/**
	 * TODO<保存分类>
	 * 
	 */
	public boolean save(MerchantCategory merchantCategory) {
		
		try {

			ContentValues values = new ContentValues();
			values.put("cid", merchantCategory.getCid());
			values.put("name", merchantCategory.getName());

			// Rows are only inserted, never checked first, and the table has no key, so saving the
			// same cid twice stores two rows.
			db.insert(getTbName(), null, values);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	

	/**
	 * TODO<根据cid更新category>
	 *
	 */
	public boolean update(String name, String cid) {
		
		try{
		
			ContentValues values = new ContentValues();
			values.put("name", name);
			
			String[] strwhere = { cid };
		
			// Changes the name of every row whose cid matches; if none match, nothing happens and
			// the method still returns true.
			db.update(getTbName(), values, "cid=?", strwhere);
			
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * TODO<获取分类list>
	 * 
	 * 
	 */
	public void loadAll(ArrayList<HashMap<String, Object>> merchantCategoryMapList) {
		Cursor c = null;		
		try{
			c = db.rawQuery("select * from "+getTbName(), null);
			
			c.moveToFirst();
			
			// The list always begins with a cid "0" entry labelled with the localized
			// all-categories string, even when the table is empty.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cid", "0");
			map.put("name", getContext().getString(R.string.all_category));
			merchantCategoryMapList.add(map);
			
			while (!c.isAfterLast()) {
				
				HashMap<String, Object> cmap = new HashMap<String, Object>();
				cmap.put("cid", c.getString(0));
				cmap.put("name", c.getString(1));
		
				// The cid is stored as text, so it is parsed here. A non-numeric cid throws, the
				// catch below logs the error, and the list keeps only the entries added before
				// that row.
				int cid = Integer.parseInt(c.getString(0));
				
				// Each cid from 1 to 10 maps to cat_<cid>.png under STATUSNET_HOST, for example
				// cid 3 gets STATUSNET_HOST + "/static/merchantcategory/cat_3.png". Other cids get
				// no cate_img key.
				if (cid == 1) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_1.png");
					
				} else if (cid == 2) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_2.png"); 
					
				} else if (cid == 3) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_3.png"); 
					
				} else if (cid == 4) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_4.png"); 
					
				} else if (cid == 5) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_5.png"); 
					
				} else if (cid == 6) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_6.png"); 
					
				} else if (cid == 7) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_7.png"); 
					
				} else if (cid == 8) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_8.png"); 
					
				} else if (cid == 9) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_9.png"); 
					
				} else if (cid == 10) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_10.png"); 
					
				} 
				
				// Cids up to 10 get null img and detimg. Higher cids get the arrow and delete
				// drawable resource ids, so a list row can show those icons only for them.
				if(cid <= 10)
				{
					cmap.put("img", null); 
					cmap.put("detimg", null);
				}
				else
				{
					cmap.put("img", R.drawable.control_arrow); 
					cmap.put("detimg", R.drawable.delete);
				}
        
				merchantCategoryMapList.add(cmap);
					
				c.moveToNext();
			}
			
		}catch(Exception e){
			SystemUtil.Log("MerchantCategoryDBHelper.loadAll", e.getMessage(), "e");
		}finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
	}
	/**
	 * TODO<获取分类list>
	 * 
	 * 
	 */
	public void loadAllCategory(ArrayList<HashMap<String, Object>> merchantCategoryMapList) {
		Cursor c = null;		
		try{
			c = db.rawQuery("select * from "+getTbName(), null);
			
			c.moveToFirst();
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cid", "0");
			map.put("name", getContext().getString(R.string.all_category));
			merchantCategoryMapList.add(map);
			
			// Same walk as loadAll, but with no img or detimg keys. Cid 10 maps to the cat_8.png
			// address.
			while (!c.isAfterLast()) {
				
				HashMap<String, Object> cmap = new HashMap<String, Object>();
				cmap.put("cid", c.getString(0));
				cmap.put("name", c.getString(1));
		
				int cid = Integer.parseInt(c.getString(0));
				
				if (cid == 1) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_1.png");
					
				} else if (cid == 2) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_2.png"); 
					
				} else if (cid == 3) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_3.png"); 
					
				} else if (cid == 4) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_4.png"); 
					
				} else if (cid == 5) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_5.png"); 
					
				} else if (cid == 6) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_6.png"); 
					
				} else if (cid == 7) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_7.png"); 
					
				} else if (cid == 8) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_8.png"); 
					
				} else if (cid == 9) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_9.png"); 
					
				} else if (cid == 10) {
					
					cmap.put("cate_img", DWConstants.STATUSNET_HOST + "/static/merchantcategory/cat_8.png");
					
				} 
				
       
				merchantCategoryMapList.add(cmap);
					
				c.moveToNext();
			}
			
		}catch(Exception e){
			SystemUtil.Log("MerchantCategoryDBHelper.loadAll", e.getMessage(), "e");
		}finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
	}

	/**
	 * TODO<获取分类数量>
	 * 
	 * @return
	 * 		分类list的数量
	 */
	public int getMerchantCategoryCount() {
		
		int count = 0;
		
		Cursor c = null;
		
		try {
			
			// count(cid) skips rows whose cid is NULL, so the total can be smaller than the number
			// of rows.
			c = db.rawQuery("select count(cid) from "+getTbName(), null);

			c.moveToFirst();
			// The aggregate query yields a single row. An empty table gives 0, which is the same
			// value as the default.
			while (!c.isAfterLast()) {
				if (c.getString(0)!=null && !"".equals(c.getString(0))) {
					try{
						count = c.getInt(0);
					}catch(NumberFormatException e){
						break;
					}
				}
				c.moveToNext();
			}

		} catch (Exception e) {
			SystemUtil.Log("MerchantCategoryDBHelper.getMerchantCategoryCount", e.getMessage(), "e");
		}finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		
		return count;		
	}
    
	/**
	 * TODO<查找分类名称>
	 * 
	 *  @return 分类名称
	 */
	public String getCategoryName(String cid) {
		
		Cursor c = null;
		
		String categoryName = "";
			
		try {		
		
			c = db.rawQuery("select * from "+getTbName()+" where cid = ?", new String[] { String.valueOf(cid) });
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Only the last matching row is read, so when several rows share a cid, the name
				// of the last one in cursor order is returned; no match gives "".
				if (c.isLast() && (c.getString(1)!=null && !"".equals(c.getString(1)))) {
					try{
						categoryName = c.getString(1);
					}catch(NumberFormatException e){
						break;
					}
				}
				c.moveToNext();
			}

		} catch (Exception e) {
			SystemUtil.Log("MerchantCategoryDBHelper.getMerchantCategoryCount", e.getMessage(), "e");
		}finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		
		return categoryName;	
		
	}
	
	public int getCid(String name) {
		
		Cursor c = null;
		
		int cid1 = 0;
			
		try {		
			
			c = db.rawQuery("select * from "+getTbName()+" where name = ?", new String[] { String.valueOf(name) });
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// As in getCategoryName, the cid of the last row with this name is returned, or 0
				// when none matches.
				if (c.isLast() && (c.getString(0)!=null && !"".equals(c.getString(0)))) {
					try{
						cid1 = c.getInt(0);
					}catch(NumberFormatException e){
						break;
					}
				}
				c.moveToNext();
			}

		} catch (Exception e) {
			SystemUtil.Log("MerchantCategoryDBHelper.getMerchantCategoryCount", e.getMessage(), "e");
		}finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}
		
		return cid1;	
		
	}
	
	 public boolean delete(String name)
     {
		     boolean isSuccess = true;
     	try
        {
     		  	// Removes every row with this name. This method does not call closeDB.
     		  	db.execSQL("delete  from "+getTbName()+" where name = ?", new String[] { String.valueOf(name) });   		
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            isSuccess =false;
        }
        return isSuccess;
     }
  
	 /**
	  * Returns false when a row with this name already exists and true otherwise. True is also
	  * returned if the query throws, because isSuccess is never cleared in the catch.
	  */
	 public boolean getName(String name)
     {
		     boolean isSuccess = true;
		 		 Cursor c = null;
     	try
        {
	  			c = db.rawQuery("select * from "+getTbName()+"  where name = ?", new String[] { String.valueOf(name) });
          c.moveToFirst();
          // 只检查第一条记录是否同名
          if (!c.isAfterLast() && name.equals(c.getString(1))) {
              isSuccess = false;
          }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	      finally {
	        if (c != null) {
	          c.close();
	        }
	        closeDB();  
	      }
        return isSuccess;
     }
  
	 public int getLastCid() {
		  int j = 0;
		 
		  Cursor c = null;

		  try
		  {
		    c = db.rawQuery("select * from " + getTbName(), null);
		 
		    c.moveToFirst();
		    while (!c.isAfterLast())
		    {
		      // Reads the cid only from the final row in the cursor's order, which for a plain
		      // select without ORDER BY is not tied to cid size. An empty table gives 0.
		      if (c.isLast() && c.getString(0) != null && !"".equals(c.getString(0)))
		      {
		        try {
		          j = c.getInt(0);
		        } catch (NumberFormatException e) {
		          break;
		        }
		      }
		      c.moveToNext();
		    }
		  }
		  catch (Exception e)
		  {
		    SystemUtil.Log("MerchantCategoryDBHelper.getMerchantCategoryCount", e.getMessage(), "e");
		  }
		  finally {
		    if (c != null) {
		      c.close();
		    }
		    closeDB();
		  }

		  return j;
		}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try {
			// Both columns are VARCHAR, which is why the readers parse cid back into a number
			// themselves.
			String sql = "CREATE TABLE IF NOT EXISTS "+getTbName()+" (cid VARCHAR,name VARCHAR)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
