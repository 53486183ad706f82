/*
 * Fills list rows with a name, a secondary line, an optional third line and a thumbnail for each
 * point of interest, recycling row views through a ViewHolder kept in each view's tag. Only items
 * that are PoiJB supply any text or image, so other AbstractPoi items render with empty text and
 * the placeholder. Hotels show a row of stars coloured from the poi-type JSON held by DataFacade.
 * Artworks show their artist and the name of their parent POI, looked up through DataFacade. All
 * other types show the quartiere field.
 */
package com.quanonia.arteformat.adapters;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Base_NameDescriptionAdapter extends BaseAdapter {
    private static final String TAG = Base_NameDescriptionAdapter.class.getSimpleName();
    /**
     * The caller's list is stored as is, so getCount and getView read its current contents at each
     * call.
     */
    List<? extends AbstractPoi> items;


    public Base_NameDescriptionAdapter(List<? extends AbstractPoi> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids stay stable only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String name = "";
        String description = "";
        String imageName = "";
        PoiType poiType = null;  // stays null unless the item is a PoiJB

        PoiJB poi = null;
        AbstractPoi item = items.get(position);
        // Any item that is not a PoiJB keeps the empty name, description and image set above, so
        // its row shows blank text and the placeholder.
        if (item instanceof PoiJB){ //if is a POI
            poi = (PoiJB) item;
            poiType = PoiType.fromString(poi.tipoPoi);
            name = poi.nome;
            description = poi.quartiere;
            // Only the first photo's small version is used as the thumbnail; a poi with no photos
            // keeps the empty image name and gets the placeholder below.
            if(poi.foto.size() > 0){
                imageName = poi.foto.get(0).fotoPiccola;
            }
        }

        ViewHolder holder;
        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // stored in the tag saves the findViewById lookups.
        if (convertView == null) {
            //inizializza view
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_base_name_description_listview_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.nome = (TextView) convertView.findViewById(R.id.nome);
            holder.descrizione = (TextView) convertView.findViewById(R.id.descrizione);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.data = (TextView) convertView.findViewById(R.id.data);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nome.setText(name);
        // Cleared first, so a recycled row never keeps the previous item's description or
        // parent name when the branches below set nothing.
        holder.descrizione.setText("");
        holder.descrizione.setVisibility(View.VISIBLE);
        // The third line starts hidden on every bind and is shown only by the artwork branch when
        // a parent name is found.
        holder.data.setVisibility(View.GONE);


        DataFacade df = DataFacade.getInstance();


        // poiType is null for non-PoiJB items, so equals returns false and poi is never
        // dereferenced while null.
        if ( PoiType.PoiTypeHotel.equals(poiType) && poi.stelle != null ){  //Hotel

            try {
                double stars = Double.parseDouble(poi.stelle);
                String starsString = "";
                // The loop runs while i is below the parsed value, so a fractional rating rounds
                // up: "3" gives three stars, "3.5" gives four (i = 0 to 3). A value that fails to
                // parse leaves the description empty.
                for (int i = 0; i < stars; i++) {
                    starsString += "\u2605";
                }
                holder.descrizione.setText(starsString);

            } catch (Exception ex) {}

            // text colour comes from the poi type configuration
            JSONObject poiTypes = df.poiTypes;


            try {

                JSONObject info = poiTypes.getJSONObject(poi.tipoPoi);
                String c = info.getString("color");

                // The configured colour is written with a 0x prefix, which becomes the # form that
                // Color.parseColor accepts, e.g. 0xFF8800 becomes #FF8800.
                int colorId = Color.parseColor(c.replace("0x", "#"));

                holder.descrizione.setTextColor(colorId);


            } catch (JSONException e) {
                Log.e(TAG, "Exception", e);
            }


        } else {
            holder.descrizione.setText(description);
        }


        // Artwork rows replace the quartiere text set above with the artist: the alias when
        // non-empty, otherwise first and last name joined by a space.
        if ( PoiType.kPoiTypeOpere.equals(poiType) && item instanceof PoiJB) {

            PoiJB opera = (PoiJB) item;

            holder.nome.setText( opera.nome);
            String descrizione = opera.artistaNome + " " + opera.artistaCognome;
            if (opera.artistaAlias.length() > 0) {
                descrizione = opera.artistaAlias;
            }
            // The threshold of 1 catches the case where both name parts are empty, which still
            // leaves the single space; such a row hides the line instead of showing blank text.
            if (descrizione.length() > 1) {
                holder.descrizione.setText(descrizione);
                holder.descrizione.setVisibility(View.VISIBLE);
            } else {
                holder.descrizione.setVisibility(View.GONE);
            }


            // The parent POI is looked up by id in DataFacade; its name goes in the third line
            // only when the parent exists and has a non-empty name.
            PoiJB padre = (PoiJB) df.getPoiFromID(opera.padrePoiID);
            if (padre != null && padre.nome != null && padre.nome.length() > 0) {
                holder.data.setText(padre.nome);
                holder.data.setVisibility(View.VISIBLE);
            }
        }

        try {

            // An empty image name and any exception while requesting the image both fall back to
            // the placeholder; a load that fails later shows it through showImageOnFail.
            if (imageName != null && imageName.length()>0) {

                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                        .showImageOnFail(R.drawable.placeholder_200x200)
                        .bitmapConfig(Vars.imageConfig).build();
                ImageViewHelper.displayImage(imageName, holder.image, options);

            }else{

                holder.image.setImageResource(R.drawable.placeholder_200x200);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            holder.image.setImageResource(R.drawable.placeholder_200x200);
        }

        return convertView;
    }

    /**
     * Caches the four child views of one row; stored as the row view's tag so recycled rows skip
     * the lookups.
     */
    class ViewHolder {
        TextView nome;
        TextView descrizione;
        ImageView image;
        TextView data;
    }
}
