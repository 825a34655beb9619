package com.braratra.inglablib.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the rows a {@link Repository} stores: the row id, and the Parcel hooks the subclasses fill.
 * The id is 0 until the row is saved (no row has id 0), so unsaved objects can be parcelled and
 * unboxed like saved ones.
 */
public abstract class DbDomain implements Parcelable {

    protected Long _id = 0L;

    public DbDomain() {
    }

    protected DbDomain(Parcel in) {
        readFromParcel(in);
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    protected abstract void readFromParcel(Parcel in);

    @Override
    public int describeContents() {
        return 0;
    }
}
