/*
 * Persists Branch entities in the branches table through the base Repository, reading rows by
 * column position and writing values by column name. Saving uses branch_code to find an existing
 * row. A lookup by code returns the matching branch name, or an empty string.
 */
package com.solvotra.tcmaps.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braratra.inglablib.db.Repository;
import com.solvotra.tcmaps.db.DbManager;
import com.solvotra.tcmaps.db.domain.Branch;

import java.util.List;

public class BranchRepository extends
        Repository<Branch> {

    // Table columns
    private static final String COL_ID = "_id", COL_BRANCH_ID = "branch_id", COL_BRANCH_CODE = "branch_code",
            COL_BRANCH_NAME = "branch_name", COL_REGION_CODE = "region_code", COL_MODIFIED_DATE = "modified_date";

    public BranchRepository(Context context) {
        super(context, "branches", DbManager.getInstance(context));
    }

    @Override
    protected Branch getInstance(Cursor c) {
        // Reads positions 0 to 5 as _id, branch_id, branch_code, branch_name, region_code,
        // modified_date. A change to the table's column order would shift every field.
        int i = -1;

        com.solvotra.tcmaps.db.domain.Branch branch = new com.solvotra.tcmaps.db.domain.Branch();
        branch.set_id(c.getLong(++i));
        branch.setBranchId(c.getInt(++i));
        branch.setBranchCode(c.getString(++i));
        branch.setBranchName(c.getString(++i));
        branch.setRegionCode(c.getString(++i));
        branch.setModifiedDate(c.getLong(++i));

        return branch;
    }

    @Override
    protected ContentValues getFields(Branch e) {
        ContentValues values = new ContentValues();

        values.put("branch_id", e.getBranchId());
        values.put("branch_code", e.getBranchCode());
        values.put("branch_name", e.getBranchName());
        values.put("region_code", e.getRegionCode());
        values.put("modified_date", e.getModifiedDate());

        return values;
    }

    @Override
    public Branch save(Branch obj) {
        // Looks up rows with the same branch_code. The first one, or null, goes to the base save
        // as the existing match.
        List<Branch> list = findBy("branch_code", obj.getBranchCode());
        Branch unique = list.size() > 0 ? list.get(0) : null;
        return super.save(obj, unique);
    }

    public String findBranchNameWithCode(String code) {
        List<Branch> list = findBy("branch_code", code);
        // Returns an empty string rather than null when no branch has the code. If several share
        // it, the first one's name is used.
        return list.size() > 0 ? list.get(0).getBranchName() : "";
    }
}
