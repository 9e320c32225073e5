/*
 * Carries one ad's id, icon revision, category, texts, type, value and timestamp, plus a shown
 * counter that only increaseShownCount and clearShownCount change. Identity rests on the id alone:
 * equals and hashCode both read adId, so two records with the same id count as one in sets and
 * maps, whatever their other fields hold. The id and revision also build the icon file name and
 * the bracketed prefix of toString.
 */
package com.garridor.sdk;

import java.io.Serializable;

public class SWA_AdData implements Cloneable, Serializable {
    private static final long serialVersionUID = 1;
    private int adId;
    private String title = null;
    private String adText1;
    private String adText2;
    private String adtype;
    private String value;
    private int iconVersion;
    private int category;
    private int countShown;
    private long time;

    public SWA_AdData(int id, int iconVer, int type, String title, String phrase, String longPhrase, String adtype, String value, long time) {
        this.adText1 = null;
        this.adText2 = null;
        this.adtype = null;
        this.adId = id;
        this.iconVersion = iconVer;
        this.category = type;
        this.title = title;
        this.adText1 = phrase;
        this.adText2 = longPhrase;
        this.adtype = adtype;
        this.value = value;
        this.countShown = 0;
        this.time = time;
    }

    public boolean equals(Object obj) {
        if (obj instanceof SWA_AdData) {
            SWA_AdData data = (SWA_AdData) obj;
            if (data.adId == this.adId) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        return this.adId;
    }

    public String toString() {
        StringBuilder strBuilder = new StringBuilder("[");
        StringBuilder append = strBuilder.append(Integer.toString(this.adId));
        append.append("_").append(Integer.toString(this.iconVersion));
        append.append("] ");
        append.append(this.title).append("/").append(this.adText1);
        return strBuilder.toString();
    }

    /**
     * Rebuilds the object through the constructor rather than super.clone(), so every field but
     * countShown carries over and the copy's shown count restarts at 0.
     */
    public Object clone() {
        return new SWA_AdData(this.adId, this.iconVersion, this.category, this.title, this.adText1, this.adText2, this.adtype, this.value, this.time);
    }

    /**
     * Writes adText1, the same field getPhrase returns, so a price set here replaces the phrase.
     */
    public void setPrice(String p) {
        this.adText1 = p;
    }

    public String getPhrase() {
        return this.adText1;
    }

    public String getLongPhrase() {
        return this.adText2;
    }

    public String getadtype() {
        return this.adtype;
    }

    public String getValue() {
        return this.value;
    }

    public long getTime() {
        return this.time;
    }

    public String getAdText2() {
        return this.adText2;
    }

    public int getAdClass() {
        return this.category;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAdClass(int adType) {
        this.category = adType;
    }

    public int getId() {
        return this.adId;
    }

    public void setTitle(String text) {
        this.title = text;
    }

    /**
     * Changing the id changes hashCode, so an instance already stored under its old id in a
     * hash-based set or map can no longer be found there.
     */
    public void setId(int id) {
        this.adId = id;
    }

    public int getRevision() {
        return this.iconVersion;
    }

    public void setRevision(int revisionNum) {
        this.iconVersion = revisionNum;
    }

    /**
     * True only for a revision of 1 or more; zero and negative revisions count as no icon.
     */
    public boolean isAdIconRegistered() {
        if (this.iconVersion <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Joins id and revision with an underscore: id 12 and revision 3 give "12_3", the same text
     * toString puts inside its brackets.
     */
    public String getIconFileName() {
        return String.valueOf(Integer.toString(this.adId)) + "_" + Integer.toString(this.iconVersion);
    }

    public void clearShownCount() {
        this.countShown = 0;
    }

    public int getShownCount() {
        return this.countShown;
    }

    public void increaseShownCount() {
        this.countShown++;
    }
}
