/*
 * Holds one translated text as a DbDomain: a label key, its content and the locale it belongs to.
 * It can be built directly, from a JSON object or from a Parcel. The JSON constructor maps
 * messageCode, messageValue and localeCode onto the three fields. The parcel methods carry only
 * those three strings, label, content and locale, in that order, and id is not among them.
 */
package com.solvotra.tcmaps.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.braratra.inglablib.db.DbDomain;

import org.json.JSONObject;

public class Language extends DbDomain {

    private String id;
    private String langLabel;
    private String langContent;
    private String langLocale;
    public static String STATUS_CHANGED = "changed";
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel source) {
            return new Language(source);
        }

        public Object[] newArray(int size) {
            return new Language[size];
        }
    };

    public Language() {
        super();
    }

    /**
     * Passes the Parcel to DbDomain's constructor instead of calling readFromParcel directly as
     * the other domain classes here do.
     */
    public Language(Parcel parcel) {
        super(parcel);
    }

    public Language(String langLabel, String langContent, String langLocale) {
        super();
        this.langLabel = langLabel;
        this.langContent = langContent;
        this.langLocale = langLocale;
    }

    /**
     * optString does not throw on absent keys, so a partial object still yields a Language. A null
     * jObj would throw.
     */
    public Language(JSONObject jObj) {
        super();
        this.langLabel = jObj.optString("messageCode");
        this.langContent = jObj.optString("messageValue");
        this.langLocale = jObj.optString("localeCode");
    }

    public String getLangLabel() {
        return langLabel;
    }

    public void setLangLabel(String langLabel) {
        this.langLabel = langLabel;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLangContent() {
        return langContent;
    }

    public void setLangContent(String langContent) {
        this.langContent = langContent;
    }

    public String getLangLocale() {
        return langLocale;
    }

    public void setLangLocale(String langLocale) {
        this.langLocale = langLocale;
    }

    /**
     * This must stay in step with readFromParcel: three strings in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(langLabel);
        dest.writeString(langContent);
        dest.writeString(langLocale);
    }

    public void readFromParcel(Parcel parcel) {
        langLabel = parcel.readString();
        langContent = parcel.readString();
        langLocale = parcel.readString();
    }
}
