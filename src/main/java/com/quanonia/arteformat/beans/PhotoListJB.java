/*
 * Maps a JSON object that has a "lang" key and keeps its photos under the numeric keys "0" through
 * "12" onto thirteen fixed PhotoItem fields. getArrayFromFields turns those fields into a list by
 * looking each one up by name through reflection, and caches the list in items on the first call.
 * PhotoItem carries the same keys as PhotoJB except foto-grande, but is neither Parcelable nor
 * Serializable.
 */
package com.quanonia.arteformat.beans;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PhotoListJB {

    public static final String fileName = "photo-list.json";

    @SerializedName("lang")
    public String lang;

    /**
     * Only keys "0" to "12" have fields, and Gson skips any higher-numbered entry by default. A
     * new slot needs a field named itemN that continues the sequence, so that the reflection loop
     * finds it.
     */
    @SerializedName("0")
    public PhotoItem item0;

    @SerializedName("1")
    public PhotoItem item1;

    @SerializedName("2")
    public PhotoItem item2;

    @SerializedName("3")
    public PhotoItem item3;

    @SerializedName("4")
    public PhotoItem item4;

    @SerializedName("5")
    public PhotoItem item5;

    @SerializedName("6")
    public PhotoItem item6;

    @SerializedName("7")
    public PhotoItem item7;

    @SerializedName("8")
    public PhotoItem item8;

    @SerializedName("9")
    public PhotoItem item9;

    @SerializedName("10")
    public PhotoItem item10;

    @SerializedName("11")
    public PhotoItem item11;

    @SerializedName("12")
    public PhotoItem item12;

    @Override
    public String toString() {
        return "PhotoListJB [item0=" + item0 + ", item1=" + item1
                + ", item2=" + item2 + ", item3=" + item3 + ", item4="
                + item4 + ", item5=" + item5 + ", item6=" + item6
                + ", item7=" + item7 + ", item8=" + item8 + ", item9="
                + item9 + ", item10=" + item10 + ", item11=" + item11
                + ", item12=" + item12 + "]";
    }

    /**
     * Cache for getArrayFromFields; once it is non-null it is returned as is, even if the itemN
     * fields change later.
     */
    public List<PhotoItem> items;

    // Collects item0, item1, ... by reflection until a field is missing
    public List<PhotoItem> getArrayFromFields() {
        if (items==null) {
            items = new ArrayList<PhotoItem>();
            final Class<?> c = this.getClass();
            boolean stop = false;
            int i=0;
            // Each itemN name is looked up on the runtime class, starting at item0. For
            // PhotoListJB itself the lookup of item13 fails, so the list gets exactly 13 entries
            // in key order, with null for any key absent from the JSON.
            while (stop==false) {
                try {
                    final Field field = c.getDeclaredField("item"+i);
                    items.add((PhotoItem) field.get(this));
                } catch (NoSuchFieldException e) {
                    stop=true;
                } catch (Exception e) {
                    stop=true;
                }
                i++;
            }
        }
        return items;
    }



    /**
     * lastMod and isCartolina are primitives, so missing keys leave them at 0.
     */
    public class PhotoItem{

        @SerializedName("fotoID")
        public String fotoID;

        @SerializedName("lastmod")
        public long lastMod;

        @SerializedName("didascalia")
        public String didascalia;

        @SerializedName("copyright")
        public String copyRight;

        @SerializedName("mostra_come_cartolina")
        public int isCartolina;

        @SerializedName("autore")
        public String autore;

        @SerializedName("share-url")
        public String shareUrl;

        @SerializedName("share-text")
        public String shareText;

        @SerializedName("descrizione")
        public String descrizione;

        @SerializedName("foto-piccola-fotoID")
        public String fotoPiccolaID;

        @SerializedName("foto-piccola")
        public String fotoPiccola;

        @SerializedName("foto-media-fotoID")
        public String fotoMediaID;

        @SerializedName("foto-media")
        public String fotoMedia;

        @Override
        public String toString() {
            return "PhotoItem [fotoID=" + fotoID + ", lastMod=" + lastMod
                    + ", didascalia=" + didascalia + ", copyRight="
                    + copyRight + ", isCartolina=" + isCartolina
                    + ", autore=" + autore + ", shareUrl=" + shareUrl
                    + ", shareText=" + shareText + ", descrizione="
                    + descrizione + ", fotoPiccolaID="
                    + fotoPiccolaID + ", fotoPiccola=" + fotoPiccola
                    + ", fotoMediaID=" + fotoMediaID + ", fotoMedia="
                    + fotoMedia + "]";
        }
    }

}
