/*
 * Carries one photo record that Gson fills from JSON keys and that Android can pass on either as a
 * Parcelable or as Serializable. writeToParcel and readFromParcel handle the same fourteen fields
 * in the same order. CREATOR rebuilds an object through the private Parcel constructor, which
 * delegates to readFromParcel. getFileName chooses the list file from the lang resource, and
 * getFirstPhotoAvailable falls back across the three image fields.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoJB implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String fileName = "photo-list.json";

    /**
     * Same rule as ItinerarioJB.getFileName: only "it" gives fileName, and any other value gives
     * "photo-list_en.json".
     */
    public static String getFileName(Context ctx) {
        final String lang = ctx.getString(R.string.lang);
        return "it".equals(lang) ? fileName : "photo-list_en.json";
    }

    @SerializedName("fotoID")
    public String fotoID;

    @SerializedName("lastmod")
    public long lastMod;

    @SerializedName("didascalia")
    public String didascalia;

    @SerializedName("copyright")
    public String copyRight;

    /**
     * Stored as the raw int from mostra_come_cartolina rather than a boolean.
     */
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

    @SerializedName("foto-piccola")
    public String fotoPiccola;

    @SerializedName("foto-media")
    public String fotoMedia;

    @SerializedName("foto-grande")
    public String fotoGrande;

    @SerializedName("foto-piccola-fotoID")
    public String fotoPiccolaID;

    @SerializedName("foto-media-fotoID")
    public String fotoMediaID;

    @Override
    public String toString() {
        return "PhotoJB [fotoID=" + fotoID + ", lastMod=" + lastMod
                + ", didascalia=" + didascalia + ", copyRight=" + copyRight
                + ", isCartolina=" + isCartolina + ", autore=" + autore
                + ", shareUrl=" + shareUrl + ", shareText=" + shareText
                + ", descrizione=" + descrizione + ", fotoPiccola="
                + fotoPiccola + ", fotoMedia=" + fotoMedia + ", fotoGrande="
                + fotoGrande + "]";
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data is read back strictly by position, so this write order must match readFromParcel
     * field for field; adding a field to one method but not the other shifts every value that
     * follows it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fotoID);
        parcel.writeLong(lastMod);
        parcel.writeString(didascalia);
        parcel.writeString(copyRight);
        parcel.writeInt(isCartolina);
        parcel.writeString(autore);
        parcel.writeString(shareUrl);
        parcel.writeString(shareText);
        parcel.writeString(descrizione);
        parcel.writeString(fotoPiccola);
        parcel.writeString(fotoMedia);
        parcel.writeString(fotoGrande);
        parcel.writeString(fotoPiccolaID);
        parcel.writeString(fotoMediaID);
    }

    /**
     * Public, so it can also refill an existing object; it reads fields in exactly the order
     * writeToParcel wrote them.
     */
    public void readFromParcel(Parcel parcel) {
        fotoID = parcel.readString();
        lastMod = parcel.readLong();
        didascalia = parcel.readString();
        copyRight = parcel.readString();
        isCartolina = parcel.readInt();
        autore = parcel.readString();
        shareUrl = parcel.readString();
        shareText = parcel.readString();
        descrizione = parcel.readString();
        fotoPiccola = parcel.readString();
        fotoMedia = parcel.readString();
        fotoGrande = parcel.readString();
        fotoPiccolaID = parcel.readString();
        fotoMediaID = parcel.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild PhotoJB objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<PhotoJB> CREATOR = new Parcelable.Creator<PhotoJB>() {

        @Override
        public PhotoJB createFromParcel(Parcel parcel) {
            return new PhotoJB(parcel);
        }

        @Override
        public PhotoJB[] newArray(int i) {
            // Returns an array of i nulls for the framework to fill.
            return new PhotoJB[i]; 
        }
    };

    public PhotoJB() { }

    /**
     * Private, so building an object from a Parcel goes only through CREATOR.
     */
    private PhotoJB(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Tries fotoGrande, then fotoMedia, then fotoPiccola, skipping null or empty strings: with
     * fotoGrande "" and fotoMedia "m.jpg" it returns "m.jpg". When all three are empty, it logs a
     * warning and returns null, so callers must handle null.
     */
    public String getFirstPhotoAvailable() {
        String result = null;
        if (fotoGrande != null && fotoGrande.length() > 0) {
            result = fotoGrande;
        } else if (fotoMedia != null && fotoMedia.length() > 0) {
            result = fotoMedia;
        } else if (fotoPiccola != null && fotoPiccola.length() > 0) {
            result = fotoPiccola;
        } else {
            Log.w("Photo", "no available photo resource");
        }
        return result;
    }
}
