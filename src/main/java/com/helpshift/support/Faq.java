package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

import app.faq.FaqData;
import app.helpshift.ItemCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * An FAQ: l its id, b its publish id, c its language, g its section's publish id, a its title,
 * h its body, i the user's mark (1 helpful, -1 not, 0 none), j whether it reads right to left, n its
 * tags, and k the search words it matched.
 */
public final class Faq implements Parcelable {
    public static final Parcelable.Creator<Faq> CREATOR = new ItemCreator(0);

    public String l;
    public String b;
    public String c;
    public String g;
    public String a;
    public String h;
    public int i;
    public Boolean j;
    public List<String> n;
    public List<String> categoryTags;
    public List<String> k;
    public String sectionTitle;

    public Faq(String id, String publishId, String language, String sectionPublishId, String title, String body, int helpful, Boolean rtl, List<String> tags, List<String> categoryTags) {
        this.l = id;
        this.b = publishId;
        this.c = language;
        this.g = sectionPublishId;
        this.a = title;
        this.h = body;
        this.i = helpful;
        this.j = rtl;
        this.n = tags;
        this.categoryTags = categoryTags;
    }

    public Faq(FaqData data, String sectionTitle) {
        this(data.id, data.publishId, data.language, data.sectionId, data.title, data.body, 0, data.rtl, data.tags, data.categoryTags);
        this.sectionTitle = sectionTitle;
    }

    public Faq(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readInt() == 1, in.createStringArrayList(), in.createStringArrayList());
        this.sectionTitle = in.readString();
        this.k = in.createStringArrayList();
    }

    public final List<String> f() {
        return categoryTags == null ? new ArrayList<>() : categoryTags;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(l);
        out.writeString(b);
        out.writeString(c);
        out.writeString(g);
        out.writeString(a);
        out.writeString(h);
        out.writeInt(i);
        out.writeInt(Boolean.TRUE.equals(j) ? 1 : 0);
        out.writeStringList(n);
        out.writeStringList(categoryTags);
        out.writeString(sectionTitle);
        out.writeStringList(k);
    }
}
