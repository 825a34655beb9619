/*
 * Maps AccessMatrix entities to and from rows of the access_matrix table for the base Repository.
 * Rows are read through getInstance and written through getFields. Saving first looks for an
 * existing row with the same role and module id.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.AccessMatrix;

import java.util.List;

public class AccessMatrixRepository extends Repository<AccessMatrix> {

	public AccessMatrixRepository(Context context) {
		super(context, "access_matrix", DbManager.getInstance(context));
	}

	@Override
	protected AccessMatrix getInstance(Cursor c) {
		// Columns are read by position from 0, so the table order must be _id, username, role,
		// module_id, module_name, modified_date, can_create, module_code, can_read, can_modify,
		// can_delete (indexes 0 to 10).
		int i = -1;
		
		AccessMatrix am = new AccessMatrix();
		am.set_id(c.getLong(++i));
		am.setUsername(c.getString(++i));
		am.setRole(c.getInt(++i));
		am.setModuleId(c.getInt(++i));
		am.setModuleName(c.getString(++i));
		am.setModifiedDate(c.getLong(++i));
		
		am.can_create = c.getString(++i);
		am.module_code = c.getString(++i);
		am.can_read = c.getString(++i);
		am.can_modify = c.getString(++i);
		am.can_delete = c.getString(++i);
		
		return am;
	}

	@Override
	protected ContentValues getFields(AccessMatrix e) {
		// _id is not put, so the entity's id is never written from here.
		ContentValues cv = new ContentValues();
		
		cv.put("username", e.getUsername());
		cv.put("role", e.getRole());
		cv.put("module_id", e.getModuleId());
		cv.put("module_name", e.getModuleName());
		cv.put("modified_date", e.getModifiedDate());
		
		cv.put("can_create", e.can_create);
		cv.put("module_code", e.module_code);
		cv.put("can_read", e.can_read);
		cv.put("can_modify", e.can_modify);
		cv.put("can_delete", e.can_delete);
		
		return cv;
	}

	@Override
	public AccessMatrix save(AccessMatrix e) {
		// The row with the same role and module id, or null, is handed to the base save together
		// with the entity.
		AccessMatrix unique = findUnique(e.getRole(), e.getModuleId());
		return super.save(e, unique);
	}
	
	public AccessMatrix findUnique(int role, int moduleId) {
		String sql = "SELECT * FROM access_matrix "
				+ "WHERE role = " + role + " "
				+ "AND module_id = " + moduleId;
		List<AccessMatrix> list = cursorToList(sql);
		// If several rows share the pair, only the first returned is used; no match gives null.
		return list.size() > 0 ? list.get(0) : null;
	}

}
