/*
 * Stores and reads vehicle specification data in local SQLite tables: groups, fields, variants and
 * the value each variant has for each field. The save methods take a DataSyncPayload and a
 * database handle from the caller, and upsert every element of one payload array: they probe by
 * key, insert with the key when no row matches, and otherwise update the non-key columns. The find
 * and count methods open their own handle through the shared DbHelper, map each row with a
 * cursorTo helper, then close the cursor and the handle. The find methods skip rows whose deleted
 * flag is set; countSpecificationGroup counts all rows.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.domain.SpecificationCol;
import com.bravador.nissan.domain.SpecificationField;
import com.bravador.nissan.domain.SpecificationGroup;
import com.bravador.nissan.domain.SpecificationVariant;
import com.bravador.nissan.domain.SpecificationVariantField;

import java.util.ArrayList;

public class SpecificationDataSource {

	/**
	 * The one shared instance, created by the first getInstance call and reused after that.
	 */
	private static SpecificationDataSource specificationDataSource = null;
	private Context context;
	/**
	 * Supplies handles only to the find and count methods; the save methods work on the handle
	 * their caller passes in.
	 */
	private DbHelper dbHelper;

	/**
	 * Only the context from the first call is kept, because later calls return the existing
	 * instance without using their argument.
	 */
	public static SpecificationDataSource getInstance(Context context) {
		if (specificationDataSource==null) {
			specificationDataSource = new SpecificationDataSource(context);
		}
		return specificationDataSource;
	}

	private SpecificationDataSource(Context context) {
		this.context = context;
		this.dbHelper = DbHelper.getInstance(this.context);
	}

	/**
	 * Uses the caller's db and never opens or closes it, so the caller owns the handle and any
	 * transaction around the sync. A null or empty group array only logs a size of 0.
	 */
	public void saveSpecificationGroup(DataSyncPayload payload, SQLiteDatabase db) {
		SpecificationGroup[] arr = payload.getSpecificationGroupPayloads();
		if (arr!=null && arr.length>0) {
			ContentValues dbContentVals;
			Log.d("NGY","saveSpecificationGroup sync size: "+arr.length);
			boolean exist;
			for (SpecificationGroup arrobj : arr) {
				exist = false;
				// Every group id must be non-null, because toString is called on it for the probe;
				// any returned row marks the group as already stored.
				Cursor cursor = db.query("specificationgroup", new String[]{"_id"}, "_id = ?", new String[]{arrobj.getId().toString()}, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					exist = true;
					cursor.moveToNext();
				}
				cursor.close();
				if (!exist) {
					// Passing true writes _id from the payload, so the local row keeps the id used
					// by the source; insertOrThrow raises on a constraint failure instead of
					// returning -1.
					dbContentVals = specificationGroupToContentValues(arrobj, true);
					db.insertOrThrow("specificationgroup", null, dbContentVals);
				} else {
					// _id is left out of the values because the where clause below already picks
					// the row by it.
					dbContentVals = specificationGroupToContentValues(arrobj, false);
					db.update("specificationgroup", dbContentVals, "_id = " + arrobj.getId(), null);
				}
			}
		} else {
			Log.d("NGY","saveSpecificationGroup sync size: 0");
		}
	}

	/**
	 * Same probe-then-insert-or-update pattern as saveSpecificationGroup, applied to the
	 * specificationfield table.
	 */
	public void saveSpecificationField(DataSyncPayload payload, SQLiteDatabase db) {
		SpecificationField[] arr = payload.getSpecificationFieldPayloads();
		if (arr!=null && arr.length>0) {
			ContentValues dbContentVals;
			Log.d("NGY","saveSpecificationField sync size: "+arr.length);
			boolean exist;
			for (SpecificationField arrobj : arr) {
				exist = false;
				Cursor cursor = db.query("specificationfield", new String[]{"_id"}, "_id = ?", new String[]{arrobj.getId().toString()}, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					exist = true;
					cursor.moveToNext();
				}
				cursor.close();
				if (!exist) {
					dbContentVals = specificationFieldToContentValues(arrobj, true);
					db.insertOrThrow("specificationfield", null, dbContentVals);
				} else {
					dbContentVals = specificationFieldToContentValues(arrobj, false);
					db.update("specificationfield", dbContentVals, "_id = " + arrobj.getId(), null);
				}
			}
		} else {
			Log.d("NGY","saveSpecificationField sync size: 0");
		}
	}

	/**
	 * Same probe-then-insert-or-update pattern as saveSpecificationGroup, applied to the
	 * specificationvariant table.
	 */
	public void saveSpecificationVariant(DataSyncPayload payload, SQLiteDatabase db) {
		SpecificationVariant[] arr = payload.getSpecificationVariantPayloads();
		if (arr!=null && arr.length>0) {
			ContentValues dbContentVals;
			Log.d("NGY","saveSpecificationVariant sync size: "+arr.length);
			boolean exist;
			for (SpecificationVariant arrobj : arr) {
				exist = false;
				Cursor cursor = db.query("specificationvariant", new String[]{"_id"}, "_id = ?", new String[]{arrobj.getId().toString()}, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					exist = true;
					cursor.moveToNext();
				}
				cursor.close();
				if (!exist) {
					dbContentVals = specificationVariantToContentValues(arrobj, true);
					db.insertOrThrow("specificationvariant", null, dbContentVals);
				} else {
					dbContentVals = specificationVariantToContentValues(arrobj, false);
					db.update("specificationvariant", dbContentVals, "_id = " + arrobj.getId(), null);
				}
			}
		} else {
			Log.d("NGY","saveSpecificationVariant sync size: 0");
		}
	}

	/**
	 * Returns the non-deleted value rows of one variant, or of all variants when variantId is
	 * null.
	 */
	public ArrayList<SpecificationVariantField> findSpecificationVariantField(Integer variantId) {
		ArrayList<SpecificationVariantField> arr = new ArrayList<SpecificationVariantField>();
		String selection;
		StringBuffer selectionB = new StringBuffer();
		String[] selectionArgs = null;
		int countParams = 0;
		
		selectionB.append("deleted = 0");
		// The args array is created only when there is a placeholder to fill; with a null
		// variantId, selectionArgs stays null, which matches a selection that has no "?".
		if(variantId != null) selectionArgs = new String[++countParams];
		countParams = 0;
		if (variantId != null) {
			selectionArgs[countParams++] = variantId.toString();
			selectionB.append(" and specvariant = ?");
		}
		if (selectionB.length() > 0) {
			selection = selectionB.toString();
		} else {
			selection = null;
		}
		SQLiteDatabase db = this.dbHelper.openDatabase();
		// cursorToSpecificationVariantField reads by position, so this column list must give
		// field, variant, value, created date, modified date and deleted, in that order.
		Cursor cursor = db.query("specificationvariantfield", DbHelper.SPECIFICATION_VARIANT_FIELD_ALL_COLS, selection, selectionArgs, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SpecificationVariantField obj = cursorToSpecificationVariantField(cursor);
			arr.add(obj);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		// The cursor is closed first, so the handle is handed back only after nothing still reads
		// from it.
		this.dbHelper.closeDatabase(db);
		return arr;
	}
	
	/**
	 * No name filter, so every non-deleted variant comes back when variantId is also null.
	 */
	public ArrayList<SpecificationVariant> findSpecificationVariant(Integer variantId) {
		return findSpecificationVariant(variantId, null);
	}

	/**
	 * Each non-null argument adds one condition. For variantId 7 and name "Note", the selection
	 * becomes "deleted = 0 and _id = ? and lower(name) like ?" with args {"7", "%note%"}.
	 * Lowercasing both sides makes the substring match ignore case.
	 */
	public ArrayList<SpecificationVariant> findSpecificationVariant(Integer variantId, String name) {
		ArrayList<SpecificationVariant> arr = new ArrayList<SpecificationVariant>();
		String selection;
		StringBuffer selectionB = new StringBuffer();
		int countParams = 0;
		selectionB.append("deleted = 0");
		if (variantId != null) countParams++;
		if (name != null) countParams++;
		// Sized to the number of non-null filters, so both nulls give an empty array that matches
		// a selection with no placeholders.
		String[] selectionArgs = new String[countParams];
		countParams = 0;
		if (variantId != null) {
			selectionArgs[countParams++] = variantId.toString();
			selectionB.append(" and _id = ?");
		}
		if (name != null) {
			selectionArgs[countParams++] = "%"+name.toLowerCase()+"%";
			selectionB.append(" and lower(name) like ?");
		}
		if (selectionB.length() > 0) {
			selection = selectionB.toString();
		} else {
			selection = null;
		}
		SQLiteDatabase db = this.dbHelper.openDatabase();
		Cursor cursor = db.query("specificationvariant", DbHelper.SPECIFICATION_VARIANT_ALL_COLS, selection, selectionArgs, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SpecificationVariant obj = cursorToSpecificationVariant(cursor);
			arr.add(obj);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		this.dbHelper.closeDatabase(db);
		return arr;
	}

	/**
	 * count(*) always yields exactly one row, so the loop reads it once; on an empty table the
	 * value read is 0. Soft-deleted groups are counted too.
	 */
	public int countSpecificationGroup() {
		int count = 0;
		SQLiteDatabase db = this.dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select count(*) from specificationgroup", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		this.dbHelper.closeDatabase(db);
		return count;
	}

	/**
	 * Same pattern as findSpecificationVariantField, but filters on the group's own _id; a null
	 * groupId returns every non-deleted group.
	 */
	public ArrayList<SpecificationGroup> findSpecificationGroup(Integer groupId) {
		ArrayList<SpecificationGroup> arr = new ArrayList<SpecificationGroup>();
		String selection;
		StringBuffer selectionB = new StringBuffer();
		String[] selectionArgs = null;
		int countParams = 0;
		selectionB.append("deleted = 0");
		if(groupId != null) selectionArgs = new String[++countParams];
		countParams = 0;
		if (groupId != null) {
			selectionArgs[countParams++] = groupId.toString();
			selectionB.append(" and _id = ?");
		}
		
		if (selectionB.length() > 0) {
			selection = selectionB.toString();
		} else {
			selection = null;
		}
		SQLiteDatabase db = this.dbHelper.openDatabase();
		Cursor cursor = db.query("specificationgroup", DbHelper.SPECIFICATION_GROUP_ALL_COLS, selection, selectionArgs, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SpecificationGroup obj = cursorToSpecificationGroup(cursor);
			arr.add(obj);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		this.dbHelper.closeDatabase(db);
		return arr;
	}

	/**
	 * Lists the non-deleted fields to show as specification columns, each with its unit and group
	 * name. When justBasedComparision is set, only fields flagged basedComparison = 1 are listed.
	 */
	public ArrayList<SpecificationCol> findSpecificationCol(int[] includeGrp, boolean justBasedComparision) {
		// Joins the group ids with commas, e.g. {3, 5} gives "3,5"; a null or empty array leaves
		// it empty, and then no group condition is added.
		StringBuffer grpcri = new StringBuffer();
		if (includeGrp != null) {
			for (int grpid : includeGrp) {
				if (grpcri.length() > 0) {
					grpcri.append(",");
				}
				grpcri.append(""+grpid);
			}
		}

		ArrayList<SpecificationCol> arr = new ArrayList<SpecificationCol>();
		SQLiteDatabase db = this.dbHelper.openDatabase();
		// The left join keeps fields that have no group, with a null group name. The group
		// condition admits group 0, ungrouped fields and the listed ids. Rows sort by group order
		// and then field order; SQLite sorts nulls first, so ungrouped fields lead.
		String sqlstr = "select distinct f._id, f.name, f.uom, g.name"
		+" from specificationfield f left join specificationgroup g on f.specificationgroup = g._id"
		+" where f.deleted = 0"+(justBasedComparision?" AND f.basedComparison = 1":"")+(grpcri.length() > 0 ? " and (g._id = 0 or g._id is null or g._id in ("+grpcri.toString()+"))" : "")
		+" order by g.ordersequence,f.ordersequence";
		Log.d("NGY", "findSpecificationCol sqlstr: "+sqlstr);
		// The ids are written into the SQL as plain ints, so no selection args are needed.
		Cursor cursor = db.rawQuery(sqlstr, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SpecificationCol obj = cursorToSpecificationCol(cursor);
			arr.add(obj);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		this.dbHelper.closeDatabase(db);
		return arr;
	}

	/**
	 * Returns only fields with a non-null, non-empty, non-deleted value for at least one of the
	 * given variants. Distinct merges a field shared by several variants into one column. Elements
	 * must be non-null, because the loop unboxes each one to int. A null or empty variantIds gives
	 * "in ()", which matches no rows. includeGrp limits the groups as in findSpecificationCol.
	 */
	public ArrayList<SpecificationCol> findSpecificationColForVariant(Integer[] variantIds, int[] includeGrp) {
		StringBuffer grpcri = new StringBuffer();
		if (includeGrp != null) {
			for (int grpid : includeGrp) {
				if (grpcri.length() > 0) {
					grpcri.append(",");
				}
				grpcri.append(""+grpid);
			}
		}
		// Variant ids are joined the same way, e.g. {12, 15} gives "12,15" for the "in (...)" list
		// below.
		StringBuffer variantcri = new StringBuffer();
		if (variantIds != null) {
			for (int variantId : variantIds) {
				if (variantcri.length() > 0) {
					variantcri.append(",");
				}
				variantcri.append(""+variantId);
			}
		}

		ArrayList<SpecificationCol> arr = new ArrayList<SpecificationCol>();
		SQLiteDatabase db = this.dbHelper.openDatabase();
		// The inner join keeps only fields that have a usable value for a listed variant. Unlike
		// findSpecificationCol, this query also drops fields whose group is soft-deleted, while
		// still keeping ungrouped fields.
		String sqlstr = "select distinct f._id, f.name, f.uom, g.name"
		+" from specificationfield f left join specificationgroup g on f.specificationgroup = g._id"
		+" inner join specificationvariantfield vf on f._id = vf.specfield and vf.value is not null and vf.value <> '' and vf.specvariant in ("+variantcri.toString()+") and vf.deleted = 0"
		+" where f.deleted = 0 and (g._id is null or g.deleted = 0)"+(grpcri.length() > 0 ? " and (g._id = 0 or g._id is null or g._id in ("+grpcri.toString()+"))" : "")
		+" order by g.ordersequence,f.ordersequence";
		Log.d("NGY", "findSpecificationColForVariant sqlstr: "+sqlstr);
		Cursor cursor = db.rawQuery(sqlstr, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SpecificationCol obj = cursorToSpecificationCol(cursor);
			arr.add(obj);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		this.dbHelper.closeDatabase(db);
		return arr;
	}

	/**
	 * Variant-field rows have no _id of their own. Each row is keyed by the (specfield,
	 * specvariant) pair, so both parts must be non-null for the probe, and both are written on
	 * insert and matched on update.
	 */
	public void saveSpecificationVariantField(DataSyncPayload payload, SQLiteDatabase db) {
		SpecificationVariantField[] arr = payload.getSpecificationVariantFieldPayloads();
		if (arr!=null && arr.length>0) {
			ContentValues dbContentVals;
			Log.d("NGY","saveSpecificationVariantField sync size: "+arr.length);
			boolean exist;
			for (SpecificationVariantField arrobj : arr) {
				exist = false;
				Cursor cursor = db.query("specificationvariantfield", new String[]{"specfield"}, "specfield = ? and specvariant = ?", new String[]{arrobj.getSpecificationField().toString(), arrobj.getSpecificationVariant().toString()}, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					exist = true;
					cursor.moveToNext();
				}
				cursor.close();
				if (!exist) {
					dbContentVals = specificationVariantFieldToContentValues(arrobj, true);
					db.insertOrThrow("specificationvariantfield", null, dbContentVals);
				} else {
					dbContentVals = specificationVariantFieldToContentValues(arrobj, false);
					db.update("specificationvariantfield", dbContentVals, "specfield = " + arrobj.getSpecificationField()+" and specvariant = " + arrobj.getSpecificationVariant(), null);
				}
			}
		} else {
			Log.d("NGY","saveSpecificationVariantField sync size: 0");
		}
	}

	/**
	 * includeprikey is true only for inserts. deleted is stored as 1 or 0, the same form that the
	 * find filters and the cursorTo helpers expect.
	 */
	private ContentValues specificationGroupToContentValues(SpecificationGroup specificationGroup, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey) dbContentVals.put("_id",specificationGroup.getId());
		dbContentVals.put("modifieddate",specificationGroup.getModifiedDate());
		dbContentVals.put("createddate",specificationGroup.getCreatedDate());
		dbContentVals.put("name",specificationGroup.getName());
		dbContentVals.put("ordersequence",specificationGroup.getOrderSequence());
		dbContentVals.put("deleted",specificationGroup.getDeleted()?1:0);
		return dbContentVals;
	}
	private ContentValues specificationFieldToContentValues(SpecificationField specificationField, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey) dbContentVals.put("_id",specificationField.getId());
		dbContentVals.put("modifieddate",specificationField.getModifiedDate());
		dbContentVals.put("specificationgroup",specificationField.getSpecificationGroup());
		dbContentVals.put("createddate",specificationField.getCreatedDate());
		dbContentVals.put("name",specificationField.getName());
		dbContentVals.put("uom",specificationField.getUom());
		// A null basedComparison is stored as 0, so such fields drop out when findSpecificationCol
		// filters on basedComparison = 1.
		dbContentVals.put("basedComparison",specificationField.getBasedComparison()!=null && specificationField.getBasedComparison() ? 1:0);
		dbContentVals.put("ordersequence",specificationField.getOrderSequence());
		dbContentVals.put("deleted",specificationField.getDeleted()?1:0);
		return dbContentVals;
	}
	private ContentValues specificationVariantToContentValues(SpecificationVariant specificationVariant, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey) dbContentVals.put("_id",specificationVariant.getId());
		dbContentVals.put("modifieddate",specificationVariant.getModifiedDate());
		dbContentVals.put("createddate",specificationVariant.getCreatedDate());
		dbContentVals.put("name",specificationVariant.getName());
		// A null isNissan is stored as 0, which cursorToSpecificationVariant reads back as false.
		dbContentVals.put("isNissan",specificationVariant.getIsNissan()!=null && specificationVariant.getIsNissan() ? 1:0);
		dbContentVals.put("deleted",specificationVariant.getDeleted()?1:0);
		return dbContentVals;
	}
	/**
	 * The key written on insert is the two-column pair, not a single _id.
	 */
	private ContentValues specificationVariantFieldToContentValues(SpecificationVariantField specificationVariantField, boolean includeprikey) {
		ContentValues dbContentVals = new ContentValues();
		if (includeprikey) {
			dbContentVals.put("specfield",specificationVariantField.getSpecificationField());
			dbContentVals.put("specvariant",specificationVariantField.getSpecificationVariant());
		}
		dbContentVals.put("modifieddate",specificationVariantField.getModifiedDate());
		dbContentVals.put("createddate",specificationVariantField.getCreatedDate());
		dbContentVals.put("value",specificationVariantField.getValue());
		dbContentVals.put("deleted",specificationVariantField.getDeleted()?1:0);
		return dbContentVals;
	}
	
	/**
	 * Positions follow the select list "f._id, f.name, f.uom, g.name" used by both column queries;
	 * the group name is null for ungrouped fields.
	 */
	private SpecificationCol cursorToSpecificationCol(Cursor cursor) {
		SpecificationCol specificationCol = new SpecificationCol();
		specificationCol.setFieldId(cursor.getInt(0));
		specificationCol.setFieldName(cursor.getString(1));
		specificationCol.setUom(cursor.getString(2));
		specificationCol.setGroupName(cursor.getString(3));
		return specificationCol;
	}
	
	/**
	 * The deleted flag is true only when the stored value is exactly 1.
	 */
	private SpecificationVariantField cursorToSpecificationVariantField(Cursor cursor) {
		SpecificationVariantField obj = new SpecificationVariantField();
		obj.setSpecificationField(cursor.getInt(0));
		obj.setSpecificationVariant(cursor.getInt(1));
		obj.setValue(cursor.getString(2));
		obj.setCreatedDate(cursor.getLong(3));
		obj.setModifiedDate(cursor.getLong(4));
		obj.setDeleted(cursor.getInt(5)==1);
		return obj;
	}
	/**
	 * isNissan and deleted become true only for a stored 1, matching the 1/0 that
	 * specificationVariantToContentValues writes.
	 */
	private SpecificationVariant cursorToSpecificationVariant(Cursor cursor) {
		SpecificationVariant obj = new SpecificationVariant();
		obj.setId(cursor.getInt(0));
		obj.setName(cursor.getString(1));
		obj.setIsNissan(cursor.getInt(2)==1);
		obj.setCreatedDate(cursor.getLong(3));
		obj.setModifiedDate(cursor.getLong(4));
		obj.setDeleted(cursor.getInt(5)==1);
		return obj;
	}
	/**
	 * Index 2 is read as the group's ordersequence, so the group column list must keep it in third
	 * place.
	 */
	private SpecificationGroup cursorToSpecificationGroup(Cursor cursor) {
		SpecificationGroup obj = new SpecificationGroup();
		obj.setId(cursor.getInt(0));
		obj.setName(cursor.getString(1));
		obj.setOrderSequence(cursor.getInt(2));
		obj.setCreatedDate(cursor.getLong(3));
		obj.setModifiedDate(cursor.getLong(4));
		obj.setDeleted(cursor.getInt(5)==1);
		return obj;
	}
}
