/*
 * Stores and reads translated UI text in the language_label table, where each row holds one label
 * type's content for one language. save is keyed on the language and label pair. getTextLabel
 * fetches one text, and getAvailableLanguage lists the languages present.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageRepository extends Repository<Language> {
	private static final String TABLE_NAME = "language_label";
	private String COL_LANGUAGE_LOCALE = "language";
	private String COL_LANGUAGE_LABEL = "label_type";
	private String COL_LANGUAGE_CONTENT = "label_content";
	private Context context;
	private MyApplication app;

	/**
	 * Only the context is stored; app stays null.
	 */
	public LanguageRepository(Context context) {
		super(context, TABLE_NAME, DbManager.getInstance(context));
		this.context = context;
	}

	@Override
	protected Language getInstance(Cursor c) {
		Language obj = new Language();
		obj.set_id(c.getLong(0));
		obj.setLangLabel(c.getString(1));
		obj.setLangContent(c.getString(2));
		obj.setLangLocale(c.getString(3));
		return obj;
	}

	@Override
	protected ContentValues getFields(Language obj) {
		ContentValues values = new ContentValues();
		values.put(COL_LANGUAGE_LABEL, obj.getLangLabel());
		values.put(COL_LANGUAGE_CONTENT, obj.getLangContent());
		values.put(COL_LANGUAGE_LOCALE, obj.getLangLocale());
		return values;
	}

	@Override
	public Language save(Language obj) {
		Language unique = findUnique(obj);
		return super.save(obj, unique);
	}

	public Language findUnique(Language language) {
		// Both parts go through String.valueOf before quoting, so null becomes 'null'. GROUP BY
		// label_type leaves one row per label.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_LANGUAGE_LOCALE + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(language.getLangLocale())) + " AND " + COL_LANGUAGE_LABEL + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(language.getLangLabel())) + " GROUP BY " + COL_LANGUAGE_LABEL;
		List<Language> languages = cursorToList(sql);
		return languages.size() > 0 ? languages.get(0) : null;
	}

	/**
	 * Returns null when no row matches. When several rows match, the loop overwrites data each
	 * time, so the last row read wins.
	 */
	public String getTextLabel(String language, String label_type) {
		String data = null;
		String sql = "SELECT label_content FROM language_label WHERE language = " + DatabaseUtils.sqlEscapeString(String.valueOf(language)) + " AND label_type = " + DatabaseUtils.sqlEscapeString(String.valueOf(label_type));
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() <= 0) return data;
			cursor.moveToFirst();
			do {
				data = cursor.getString(0);
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}


	/**
	 * DISTINCT removes exact duplicates only, and trim is applied afterwards. So ' en' and 'en'
	 * both appear in the list, each as 'en'.
	 */
	public List<String> getAvailableLanguage() {
		List<String> categoryList = new ArrayList<>();

		String query = "SELECT DISTINCT " + COL_LANGUAGE_LOCALE + " FROM " + TABLE_NAME;

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				String cat_name = cursor.getString(0).trim();
				categoryList.add(cat_name);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return categoryList;
	}
}
