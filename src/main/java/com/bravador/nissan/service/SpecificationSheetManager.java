/*
 * Builds a side-by-side specification table for up to three chosen variants inside a given
 * TableLayout. Each setModelTblColNWithCriteria call stores a column choice, writes its caption
 * into a header view, reloads the row list for all chosen variants and the group filter, caches
 * that variant's field values, then rebuilds the table from scratch. Rows sit under clickable
 * group header rows that collapse and expand them, and rows or groups with no value in any chosen
 * column start hidden. With no column chosen, or after reset, the table shows one localized
 * instruction row.
 */
package com.bravador.nissan.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.bravador.nissan.db.SpecificationDataSource;
import com.bravador.nissan.domain.IdCaption;
import com.bravador.nissan.domain.SpecificationCol;
import com.bravador.nissan.domain.SpecificationVariantField;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.tcsvn.tcmaps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SpecificationSheetManager {

	private View rootContainer = null;
	private TableLayout tbl = null;
	/**
	 * The three column choices; a null one adds no variant to the queries and shows a single space
	 * in its cells.
	 */
	private IdCaption modelTblCol1;
	private IdCaption modelTblCol2;
	private IdCaption modelTblCol3;
	/**
	 * Rows to draw for the current column set; it stays null until the first column is set, and
	 * rebuildTableRows reads it only once some column is non-null.
	 */
	private ArrayList<SpecificationCol> specCols = null;
	// keyed by "variantId,fieldId"
	private HashMap<String, String> variantValue = new HashMap<String, String>();
	private SpecificationDataSource specdataSource = null;
	private LanguageRepository languageRepository;
	public final static boolean SHOW_EMPTY_ROW = false;
	
	public SpecificationSheetManager(View rootContainerView, TableLayout table) {
		this.rootContainer = rootContainerView;
		this.tbl = table;
		this.specdataSource = SpecificationDataSource.getInstance(table.getContext());
		// Runs before any column is chosen, so this draws the instruction row and does not touch
		// specCols.
		rebuildTableRows();
	}

	private String includeGrpStr = null;
	public String getIncludeGrpStr() {
		return this.includeGrpStr;
	}
	
	/**
	 * Joins the groups with commas, so {2, 5} becomes "2,5", and returns true only when that text
	 * differs from the stored one, storing it. Both null gives false; a null or empty array
	 * against a stored "2,5" gives "" and true.
	 */
	private boolean isIncludeGrpChange(int[] includeGrp) {
		if (null != includeGrp || null != this.includeGrpStr) {
			StringBuffer grpstr = new StringBuffer();
			if (null != includeGrp) for(int grp : includeGrp) {
				if (grpstr.length()>0) grpstr.append(",");
				grpstr.append("" + grp);
			}
			if (!(""+grpstr.toString()).equals(this.includeGrpStr)) {
				this.includeGrpStr = grpstr.toString();
				return true;
			}
		}
		return false;
	}
	
	public IdCaption getModelTblCol1() {
		return modelTblCol1;
	}
	
	/**
	 * The argument must be non-null, since its caption and id are read at once; the header text is
	 * set before the table is rebuilt.
	 */
	public void setModelTblCol1WithCriteria(IdCaption modelTblCol1, int[] includeGrp) {
		this.modelTblCol1 = modelTblCol1;
		((TextView) rootContainer.findViewById(R.id.carmodelcol1)).setText(modelTblCol1.getCaption());
		modelTblColChangeTo(this.modelTblCol1.getId(), includeGrp);
	}
	
	private void modelTblColChangeTo(int chgToId, int[] includeGrp) {
		boolean eitherOneIsNissan = false;
		if ((null != modelTblCol1 && modelTblCol1.getIsNissan())
			||(null != modelTblCol2 && modelTblCol2.getIsNissan())
			||(null != modelTblCol3 && modelTblCol3.getIsNissan())) {
			eitherOneIsNissan = true;
		}
		boolean allShowAllNissan = false;
		if ((null == modelTblCol1 || (null != modelTblCol1 && modelTblCol1.getIsNissan()))
				&&(null == modelTblCol2 || (null != modelTblCol2 && modelTblCol2.getIsNissan()))
				&&(null == modelTblCol3 || (null != modelTblCol3 && modelTblCol3.getIsNissan()))) {
			allShowAllNissan = true;
		}
		boolean allShowAreNotNissan = true; // true: include every selected column, Nissan or not
Log.d("NISSAN", "YYYY eitherOneIsNissan: " + eitherOneIsNissan +  ", allShowAllNissan: " + allShowAllNissan);
		// Because allShowAreNotNissan is fixed to true, every non-null column adds its id, in
		// column order, whatever getIsNissan returns.
		ArrayList<Integer> variantIds = new ArrayList<Integer>(3);
		if (modelTblCol1 != null) {
			if (modelTblCol1.getIsNissan() || allShowAreNotNissan) 
				variantIds.add(modelTblCol1.getId());
Log.d("NISSAN", "YYYY modelTblCol1 getIsNissan: " + modelTblCol1.getIsNissan());
		} else {
Log.d("NISSAN", "YYYY modelTblCol1 getIsNissan: but modelTblCol1 is null");
		}
		if (modelTblCol2 != null) {
			if (modelTblCol2.getIsNissan() || allShowAreNotNissan)
				variantIds.add(modelTblCol2.getId());
Log.d("NISSAN", "YYYY modelTblCol2 getIsNissan: " + modelTblCol2.getIsNissan());
		} else {
Log.d("NISSAN", "YYYY modelTblCol2 getIsNissan: but modelTblCol2 is null");
		}
		if (modelTblCol3 != null) {
			if (modelTblCol3.getIsNissan() || allShowAreNotNissan)
				variantIds.add(modelTblCol3.getId());
Log.d("NISSAN", "YYYY modelTblCol3 getIsNissan: " + modelTblCol3.getIsNissan());
		} else {
Log.d("NISSAN", "YYYY modelTblCol3 getIsNissan: but modelTblCol3 is null");
		}
		final boolean justShowBase = eitherOneIsNissan && allShowAllNissan ? false : eitherOneIsNissan; 
Log.d("NISSAN", "YYYY justShowBase: " + justShowBase);
		// The row list is reloaded on every column change and covers all chosen variants at once,
		// so it follows the full current selection and group filter.
		specCols = specdataSource.findSpecificationColForVariant(variantIds.toArray(new Integer[variantIds.size()]), includeGrp);
		
		// Checks whether the cache holds any value for chgToId by comparing the part of each key
		// before the comma: for 42, "42,7" matches but "142,7" does not. Values load only when
		// nothing matches, and the cache is never cleared, so a variant chosen again, even after
		// reset, reuses its first load.
		Set<String> keys = variantValue.keySet();
		boolean exist = false;
		for (String s : keys) {
			String variantid = s.split(",")[0];
			if ((""+chgToId).equals(variantid)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			ArrayList<SpecificationVariantField> variantFields = specdataSource.findSpecificationVariantField(chgToId);
			for(SpecificationVariantField variantField : variantFields) {
				variantValue.put(variantField.getSpecificationVariant()+","+variantField.getSpecificationField(), variantField.getValue()); 
			}
		}
		
		rebuildTableRows();
	}

	
	/**
	 * Clears all three columns so the table falls back to the instruction row; specCols and the
	 * value cache are kept.
	 */
	public void reset() {
		this.modelTblCol1 = null; this.modelTblCol2 = null; this.modelTblCol3 = null;
		rebuildTableRows();
	}
	
	/**
	 * Returns false as soon as any row of the group has a real value in a chosen column, otherwise
	 * true, including for a group with no rows. A missing or empty value becomes "-" and an
	 * unselected column stays " ", and neither counts as data; column 1 missing with columns 2 and
	 * 3 unselected gives "-", " ", " ", an empty row.
	 */
	private boolean groupHasAllEmptyRow (String groupName) {
		for(SpecificationCol v : specCols) {
			if (null == v.getGroupName() || !v.getGroupName().equals(groupName)) continue; //go to next not interested
		
			int fieldId = v.getFieldId();
			String[] rowdata = new String[3];
			
			rowdata[0] = (null != modelTblCol1) ? variantValue.get(modelTblCol1.getId()+","+fieldId) : " ";
			rowdata[1] = (null != modelTblCol2) ? variantValue.get(modelTblCol2.getId()+","+fieldId) : " ";
			rowdata[2] = (null != modelTblCol3) ? variantValue.get(modelTblCol3.getId()+","+fieldId) : " ";

			for(int i=0; i <rowdata.length; i++) {
				rowdata[i] = (null == rowdata[i] || rowdata[i].equals("")) ? "-" : rowdata[i];
			}
					
			boolean showModelsGotData = false;
			for(int i=0; i < rowdata.length && !showModelsGotData; i++) { 
				// check if ALL models don't have value, then gracefully hide the row
				if (!rowdata[i].equals("-") && !rowdata[i].equals(" ")) {
					showModelsGotData = true;
					break;
				}
			}
			
			if (showModelsGotData) {
				return false;
			}			
	
		}
			
		return true;
	}
	
	/**
	 * Every call discards all rows and draws them again, so any collapse state set by clicks is
	 * lost.
	 */
	private void rebuildTableRows() {
		tbl.removeAllViews();
	
		if (null == modelTblCol1 
			&& null == modelTblCol2
			&& null == modelTblCol3) {
			createInstructionRow();
Log.d("NGY", "SpecificationSheetManager.rebuildTableRows - all modelTblCol are null, create instruction row");
		} else {
			String prevGroup = null;
Log.d("NISSAN","specCols size: " + specCols.size());
			// A header is added whenever the non-empty group name differs from the previous row's,
			// so a group's rows must be adjacent in specCols; a group that reappears after another
			// gets a second header. Rows with a null or empty group get no header and stay under
			// the last one drawn.
			for(SpecificationCol v : specCols) {
				
				if (null != v.getGroupName() && !"".equals(v.getGroupName()) && !v.getGroupName().equals(prevGroup)) { // getGroupName null is same thing as group named = ""
					prevGroup = v.getGroupName();
					createGroupRow(prevGroup);
				}
				createDataRow(v);
			}
			
Log.d("NGY", "SpecificationSheetManager.rebuildTableRows - Either one of the modelTblCol is not null");
		}
	}
	
	public IdCaption getModelTblCol2() {
		return modelTblCol2;
	}

	public void setModelTblCol2WithCriteria(IdCaption modelTblCol2, int[] includeGrp) {
		this.modelTblCol2 = modelTblCol2;
		((TextView) rootContainer.findViewById(R.id.carmodelcol2)).setText(modelTblCol2.getCaption());
		modelTblColChangeTo(this.modelTblCol2.getId(), includeGrp);
			
	}

	public IdCaption getModelTblCol3() {
		return modelTblCol3;
	}

	public void setModelTblCol3WithCriteria(IdCaption modelTblCol3, int[] includeGrp) {
		this.modelTblCol3 = modelTblCol3;
		((TextView) rootContainer.findViewById(R.id.carmodelcol3)).setText(modelTblCol3.getCaption());
		modelTblColChangeTo(this.modelTblCol3.getId(), includeGrp);
	}

	/**
	 * The TableRow's tag holds the group name, which the click handler uses to tell header rows
	 * from data rows, whose TableRows carry no tag. The icon's tag, "open" or "close", records the
	 * current state.
	 */
	public void createGroupRow(String groupName) {
		Context context = tbl.getContext();
		TableRow row = new TableRow(context);
		row.setTag(groupName);
		row.setBackgroundColor(Color.BLACK);
		LinearLayout linear = new LinearLayout(context);
		linear.setBackgroundColor(Color.rgb(204,204,204));
		ImageView collapseIcon = new ImageView(context);
		collapseIcon.setTag("open");
		collapseIcon.setImageResource(R.drawable.draweropen1);
		collapseIcon.setPadding(17,3,17,3);
		linear.addView(collapseIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		// toggles visibility of the data rows that follow this group row
		row.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TableRow selTblRow = (TableRow) v; 
				ImageView imgView = null;
				LinearLayout onlychild = (LinearLayout) selTblRow.getChildAt(0);
				int i=0;
				int j = onlychild.getChildCount();
				for(;i<j;i++) {
					if (onlychild.getChildAt(i) instanceof ImageView) {
						imgView = (ImageView) onlychild.getChildAt(i);
						break;
					}
				}
				final String selGroupName = (String) selTblRow.getTag() ;
				// open being true means this click collapses the group; the icon and its tag then
				// switch to the closed state.
				final boolean open = imgView.getTag().equals("open");
				imgView.setImageResource(open ? R.drawable.drawerclose1 : R.drawable.draweropen1);
				imgView.setTag(open ? "close" : "open");
				
				boolean canActionForCollapse = false;
				i=0;
				j=tbl.getChildCount();
				// Walks every table row in order: each header row sets whether the rows after it
				// belong to the clicked group, and each data row in that span is hidden when
				// collapsing, and on expanding is shown unless its inner layout is tagged "empty".
				for(;i<j;i++) {
					TableRow row = (TableRow) tbl.getChildAt(i);
					if (row.getTag() != null) {
						canActionForCollapse = row.getTag().equals(selGroupName);
					} else {
						if (canActionForCollapse) {
							row.setVisibility( open || row.getChildAt(0).getTag() != null ? View.GONE : View.VISIBLE);	
						}
					}
				}
			}
		});
		
		TextView t = new TextView(context);
		t.setTextSize(11);
		t.setText(groupName);
		t.setBackgroundColor(Color.rgb(204,204,204));
		t.setTextColor(Color.GRAY);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		linear.addView(t, new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT, 1f));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) t.getLayoutParams();
		params.setMargins(1,1,1,1);
		t.setPadding(5, 15, 0, 15);
		t.setGravity(Gravity.LEFT);
		t.setLayoutParams(params);
		
		row.addView(linear, new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1f));
		// A group whose rows all lack data starts hidden, like those rows, which createDataRow
		// hides.
		row.setVisibility(groupHasAllEmptyRow(groupName) ? View.GONE : View.VISIBLE);
		
		tbl.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) row.getLayoutParams();
		params1.setMargins(1,1,1,1);
		row.setLayoutParams(params1);
		
	}
	
	public void createInstructionRow() {
		Context context = tbl.getContext();
		TableRow row = new TableRow(context);
		
		// The text comes from LanguageRepository under "specificationinstruction" for the current
		// locale; a new repository is made on each call.
		languageRepository = new LanguageRepository(context);
		String instruction = languageRepository.getTextLabel(FileUtil.getCurrentLocale(context), "specificationinstruction");
		
		TextView t = new TextView(context);
		t.setTextSize(14);
		t.setText(instruction);
		t.setBackgroundColor(Color.WHITE);
		row.setBackgroundColor(Color.WHITE);
		row.addView(t, new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1f));
		TableRow.LayoutParams params = (TableRow.LayoutParams) t.getLayoutParams();
		params.setMargins(1,1,1,1);
		t.setPadding(0, 15, 0, 15);
		
		t.setGravity(Gravity.CENTER);
		t.setLayoutParams(params);
		
		tbl.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
	}
	
	public void createDataRow(SpecificationCol v) {
		Context context = tbl.getContext();
		TableRow row = new TableRow(context);
		
		LinearLayout linear = new LinearLayout(context);
		linear.setBackgroundColor(Color.LTGRAY);
		
		int fieldId = v.getFieldId();
		// Slots hold field name, unit, then the values for columns 1 to 3; only the value slots
		// are normalised, a missing or empty value becoming "-" while an unselected column keeps "
		// ".
		String[] rowdata = new String[5];
		rowdata[0] = v.getFieldName();
		rowdata[1] = v.getUom();
		rowdata[2] = (null != modelTblCol1) ? variantValue.get(modelTblCol1.getId()+","+fieldId): " ";
		rowdata[3] = (null != modelTblCol2) ? variantValue.get(modelTblCol2.getId()+","+fieldId) : " ";
		rowdata[4] = (null != modelTblCol3) ? variantValue.get(modelTblCol3.getId()+","+fieldId) : " ";
		
		for(int i=2; i < rowdata.length; i++) {
			rowdata[i] = (null == rowdata[i] || rowdata[i].equals("")) ? "-" : rowdata[i];
		}
				
		boolean showModelsGotData = false;
		for(int i=2; i < rowdata.length && !showModelsGotData; i++) { 
			// check if ALL models don't have value, then gracefully hide the row
			if (!rowdata[i].equals("-") && !rowdata[i].equals(" ")) {
				showModelsGotData = true;
				break;
			}
		}
		
		int colidx = 0;
		for(String col : rowdata) {
			// The unit in slot 1 is not drawn, so each row has four cells: the left-aligned field
			// name and three centred values.
			if (colidx == 1) { //skip to put UOM 
				colidx++;
				continue; 
			}
			TextView t = new TextView(context);
			t.setTextSize(12);
			t.setEllipsize(null);
			t.setSingleLine(false);
			t.setHorizontallyScrolling(false);
	        t.setMaxLines(100);
			t.setText(col);
			t.setBackgroundColor(Color.WHITE);
			float weight = colidx==0 || colidx==1 ? 1f : 1f;
			linear.addView(t, new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT, weight));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) t.getLayoutParams();
			params.setMargins(1,1,1,1);

			t.setPadding(8, 2, 2, 2);
			if (colidx == 0) 
				t.setGravity(Gravity.LEFT);
			else {
				t.setGravity(Gravity.CENTER);
			}
			t.setLayoutParams(params);

			colidx++;
		}
		
		row.addView(linear, new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1f));
		// A row with no value in any chosen column starts hidden, and the "empty" tag on its
		// layout keeps it hidden when its group is expanded.
		row.setVisibility(showModelsGotData ? View.VISIBLE : View.GONE);
		if (!showModelsGotData) linear.setTag("empty");
		tbl.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

	}
}
