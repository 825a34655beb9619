package com.solvotra.tcmaps.tools;

import android.content.Context;

/**
 * com.solvotra.tcmaps.util.TinyDB under the name these callers import: the same store.
 */
public class TinyDB extends com.solvotra.tcmaps.util.TinyDB {

	public TinyDB(Context context) {
		super(context);
	}
}
