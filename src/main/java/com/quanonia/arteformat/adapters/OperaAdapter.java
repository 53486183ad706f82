/*
 * Fills list rows for artworks with the title, the artist, the parent POI's name and a small
 * image. The parent is resolved by id through DataFacade twice per row: first to set its nome and
 * show the third line, then again to set the text from getName whenever a parent is found. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.quanonia.arteformat.adapters;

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
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class OperaAdapter extends BaseAdapter {

    /**
     * Stored by reference, so getCount and getView reflect the caller's list as it is at each
     * call.
     */
    List<PoiJB> items;

    public OperaAdapter(List<PoiJB> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataFacade df = DataFacade.getInstance();

        PoiJB opera = items.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // inizializza view
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_artisti_listview_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.nome = (TextView) convertView.findViewById(R.id.nome);
            holder.descrizione = (TextView) convertView.findViewById(R.id.descrizione);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.data = (TextView) convertView.findViewById(R.id.data);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nome.setText(opera.nome);

        // A non-empty alias replaces the joined first and last name; with no alias and empty names
        // the line shows a single space.
        String descrizione = opera.artistaNome + " " + opera.artistaCognome;
        if (opera.artistaAlias.length() > 0) {
            descrizione = opera.artistaAlias;
        }

        holder.descrizione.setText(descrizione);

        // Hidden on every bind so a recycled row does not keep a previous parent's name when this
        // artwork has none.
        holder.data.setVisibility(View.GONE);

        PoiJB padre = (PoiJB) df.getPoiFromID(opera.padrePoiID);
        if (padre != null && padre.nome != null && padre.nome.length() > 0) {
            holder.data.setText(padre.nome);
            holder.data.setVisibility(View.VISIBLE);
        }

        // Second lookup of the same parent: when found, its getName result overwrites the text set
        // above, while visibility stays as the first check left it, so a parent with an empty nome
        // stays hidden.
        AbstractPoi padrePoi = df.getPoiFromID(opera.padrePoiID);

        if (padrePoi != null) {
            holder.data.setText(padrePoi.getName());
        }


        String imageName = "";
        // Only the first photo's small version is used; an artwork with no photos gets the
        // placeholder.
        if (opera.foto.size() > 0) {
            imageName = opera.foto.get(0).fotoPiccola;
        }

        // Any exception while requesting the image falls back to the placeholder; a load that
        // fails after the request shows it through showImageOnFail.
        try {
            if (imageName != null && imageName.length()>0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnFail(R.drawable.placeholder_200x200)
                        .bitmapConfig(Vars.imageConfig)
                        .build();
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

    class ViewHolder {
        TextView nome;
        TextView descrizione;
        ImageView image;
        TextView data;
    }
}
