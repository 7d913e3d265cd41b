/*
 * Stores contact profiles in a SQLite table named after the database and reads them back by
 * username. save first looks the username up through getRoster and inserts only when nothing is
 * found. All fifteen columns are VARCHAR, so numbers go in as values, come back as strings and are
 * parsed with Integer.parseInt. getRoster reads columns by position, in the order onCreate
 * declares them.
 */
package com.gardefen.andriod.activity.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.User;

public class RosterDBHelper extends DBHelper {

	public RosterDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		setTbName(name);
		// The database name doubles as the table name, and onCreate is run here on the inherited
		// db so the table exists even for an existing database file; IF NOT EXISTS makes the
		// repeat harmless.
		onCreate(db);
	}

	/**
	 * Returns true only when roster is non-null, no row with its username is found, and the insert
	 * raises no exception; an exception from the insert is swallowed and leaves false.
	 */
	public boolean save(User roster) {
		boolean f = false;
		if (roster != null) {
			User obj = getRoster(SystemUtil.isStrNull(roster.getUsername()));
			if (obj == null) {
				try {
					ContentValues values = new ContentValues();
					values.put("uid", roster.getUid());
					values.put("username", SystemUtil.isStrNull(roster
							.getUsername()));
					values.put("personMail", SystemUtil.isStrNull(roster
							.getPersonMail()));
					values.put("mail", SystemUtil.isStrNull(roster.getMail()));
					values.put("sex", roster.getSex());
					values.put("birthday",
							SystemUtil.isDateNull(roster.getBirthday()));
					values.put("city", SystemUtil.isStrNull(roster.getCity()));
					values.put("address",
							SystemUtil.isStrNull(roster.getAddress()));
					values.put("home", SystemUtil.isStrNull(roster.getHome()));
					values.put("astro", SystemUtil.isStrNull(roster.getAstro()));
					values.put("introduction",
							SystemUtil.isStrNull(roster.getIntroduction()));
					values.put("levelPoint", roster.getLevelPoint());
					values.put("medal", roster.getMedal());
					values.put("manor", roster.getManor());
					values.put("image",
							SystemUtil.isStrNull(roster.getImageString()));
					db.insert(getTbName(), null, values);
					f = true;
				} catch (Exception e) {

				}

			}
		}
		return f;
	}

	/**
	 * Each matching row overwrites the previous User, so the last row wins; null is returned when
	 * no row matches or the query throws before the first row.
	 */
	public User getRoster(String username) {
		Cursor c = null;
		User roster = null;
		try {
			c = db.rawQuery("select * from " + getTbName()
					+ " where username = ?", new String[] { username });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				roster = new User();
				// Indexes 0 to 14 follow the CREATE TABLE column order in onCreate, so reordering
				// those columns means changing these reads.
				roster.setUid(Integer.parseInt(c.getString(0)));
				roster.setUsername(c.getString(1));
				roster.setPersonMail(c.getString(2));
				roster.setMail(c.getString(3));
				roster.setSex(Integer.parseInt(c.getString(4)));
				roster.setBirthday(SystemUtil.getDate(c.getString(5)));
				roster.setCity(c.getString(6));
				roster.setAddress(c.getString(7));
				roster.setHome(c.getString(8));
				roster.setAstro(c.getString(9));
				roster.setIntroduction(c.getString(10));
				roster.setLevelPoint(Integer.parseInt(c.getString(11)));
				roster.setMedal(Integer.parseInt(c.getString(12)));
				roster.setManor(Integer.parseInt(c.getString(13)));
				roster.setImageString(c.getString(14));
				c.moveToNext();
			}
		} catch (Exception e) {
			SystemUtil.Log("RosterDBHelper.getRoster", e.getMessage(),
					"e");
		} finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}

		return roster;
	}

	/**
	 * Returns the image of the last matching row, or null when none matches or the query throws.
	 */
	public String getRosterImage(String username) {
		Cursor c = null;
		String image = null;
		try {
			c = db.rawQuery("select image from " + getTbName()
					+ " where username = ?", new String[] { username });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				image = c.getString(0);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			SystemUtil.Log("RosterDBHelper.getRosterImage", e.getMessage(),
					"e");
		} finally {
			if (c != null) {
				c.close();
			}
			closeDB();
		}

		return image;
	}

	/**
	 * With no WHERE clause, every row in the table receives this image.
	 */
	public void setRosterImgage(String image) {
		db.execSQL("update " + getTbName() + " set image = ?", new Object[] { image });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ getTbName()
				+ " (uid VARCHAR,username VARCHAR,personMail VARCHAR, mail VARCHAR, sex VARCHAR, birthday VARCHAR, city VARCHAR, address VARCHAR, home VARCHAR, astro VARCHAR, introduction VARCHAR, levelPoint VARCHAR, medal VARCHAR, manor VARCHAR, image VARCHAR )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
