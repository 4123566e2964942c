/*
 * Carries an FAQ section's three strings across a Parcel; the Parcel constructor reads them in the
 * order writeToParcel writes them.
 */
package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

import app.helpshift.ItemCreator;

/** An FAQ section: a its publish id, b its id, c its title. */
public final class Section implements Parcelable {
    public static final Parcelable.Creator<Section> CREATOR = new ItemCreator(1);

    public final String a;
    public final String b;
    public final String c;

    public Section(String publishId, String id, String title) {
        this.a = publishId;
        this.b = id;
        this.c = title;
    }

    public Section(Parcel in) {
        // The reads must match the write order a, b, c; swapping either order would put the id
        // into a and the publish id into b.
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(a);
        out.writeString(b);
        out.writeString(c);
    }
}
