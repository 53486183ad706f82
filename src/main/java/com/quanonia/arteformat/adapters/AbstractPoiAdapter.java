/*
 * Shows a mixed list of points of interest, events and artists in one ListView. getView checks
 * each item's runtime type and hands it to a matching builder. Each builder has its own layout and
 * holder class, so a recycled row is reused only when its tag holds that builder's holder type.
 * All three builders load the small image of the item's first photo through ImageViewHelper and
 * fall back to a placeholder. updateList refills the list the adapter already holds instead of
 * replacing it.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * <p>Adapter della listview of abstract poi as plain name and description listview or preferiti listview</p>
 *
 */
public class AbstractPoiAdapter extends BaseAdapter {


	/**
	 * The constructor keeps the caller's list reference, so updateList changes that same list
	 * object.
	 */
	private List<AbstractPoi> prefItems;

	public AbstractPoiAdapter(List<AbstractPoi> prefItems) {
		this.prefItems = prefItems;
	}

	@Override
	public int getCount() {
		return prefItems.size();
	}

	@Override
	public Object getItem(int position) {
		return prefItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();

		AbstractPoi currPoi = prefItems.get(position);

		// An item of any other subtype matches no branch and the incoming convertView is returned
		// unchanged.
		if (currPoi instanceof PoiJB){
			convertView = managePoiItem((PoiJB)currPoi, convertView, ctx);
		}
		else if (currPoi instanceof EventoJB){
			convertView = manageEventoItem((EventoJB)currPoi, convertView, ctx);
		}
		else if (currPoi instanceof ArtistaJB){
			convertView = manageArtistaItem((ArtistaJB)currPoi, convertView, ctx);
		}
		return convertView;
	}

	private View managePoiItem(PoiJB poi, View convertView, Context ctx){
		ViewHolderPoi holder;
		// The tag check matters because ListView may pass back a row built for another subtype;
		// casting its tag straight away would throw ClassCastException.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderPoi)) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.component_base_name_description_listview_item, null);
			holder = new ViewHolderPoi();
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.nome);
			holder.description = (TextView) convertView.findViewById(R.id.descrizione);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
		} else {
			holder = (ViewHolderPoi) convertView.getTag();
		}

		holder.title.setText(poi.nome);
		holder.description.setText(poi.quartiere);

		// Precondition: foto must hold at least one entry, since this read sits outside the try
		// block.
		String imageName = poi.foto.get(0).fotoPiccola;
		try {
			// The options keep decoded bitmaps in memory, show the placeholder if loading fails,
			// and decode with the app-wide config in Vars.
			if (imageName != null && imageName.length() > 0) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.showImageOnFail(R.drawable.placeholder_200x200)
						.bitmapConfig(Vars.imageConfig)
						.build();
				ImageViewHelper.displayImage(imageName, holder.image, options);
			}
			else{
				// The placeholder is set explicitly so a recycled row does not keep the previous
				// item's image.
				holder.image.setImageResource(R.drawable.placeholder_200x200);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			holder.image.setImageResource(R.drawable.placeholder_200x200);
		}
		return convertView;
	}

	private View manageEventoItem(EventoJB evento, View convertView, Context ctx){
		ViewHolderEventi holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderEventi)) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.component_event_listview_item, null);
			holder = new ViewHolderEventi();
			convertView.setTag(holder);

			holder.dove = (TextView) convertView.findViewById(R.id.dove);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
		} else {
			holder = (ViewHolderEventi) convertView.getTag();
		}

		holder.dove.setText(evento.locazione);
		holder.title.setText(evento.nome);
		// A leading space is prepended to the end date before display.
		holder.data.setText(" "+evento.dataFine);

		String imageName = evento.foto.get(0).fotoPiccola;
		try {
            if (imageName != null && imageName.length() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.placeholder_200x200)
                        .bitmapConfig(Vars.imageConfig)
                        .build();
                ImageViewHelper.displayImage(imageName, holder.image, options);
            }
            else{
                holder.image.setImageResource(R.drawable.placeholder_200x200);
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			holder.image.setImageResource(R.drawable.placeholder_200x200);
		} 
		return convertView;
	}

	private View manageArtistaItem(ArtistaJB artista, View convertView, Context ctx){
		ViewHolderArtista holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderArtista)) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.component_artisti_listview_item, null);
			holder = new ViewHolderArtista();
			convertView.setTag(holder);

			holder.nome = (TextView) convertView.findViewById(R.id.nome);
			holder.descrizione = (TextView) convertView.findViewById(R.id.descrizione);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.data = (TextView) convertView.findViewById(R.id.data);
		} else {
			holder = (ViewHolderArtista) convertView.getTag();
		}
		// Fields are joined by string concatenation, so a null name or year shows as the text
		// "null"; years read like "1900 - 1980".
		holder.nome.setText(artista.nome+" "+artista.cognome);
		holder.descrizione.setText(artista.discipline);
		holder.data.setText(artista.annoDiNascita+" - "+artista.annoDiMorte);


		String imageName = artista.foto.get(0).fotoPiccola;
		try {

            if (imageName != null && imageName.length() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.placeholder_200x200)
                        .bitmapConfig(Vars.imageConfig)
                        .build();
                ImageViewHelper.displayImage(imageName, holder.image, options);
            }
            else{
                holder.image.setImageResource(R.drawable.placeholder_200x200);
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			holder.image.setImageResource(R.drawable.placeholder_200x200);
		}
		return convertView;
	}

	public void updateList(List<AbstractPoi> newPois){
		// newPois must be a different list from prefItems, because clear runs first and would
		// empty both before the copy.
		prefItems.clear();
		for (AbstractPoi abstractPoi : newPois){
			prefItems.add(abstractPoi);
		}
		notifyDataSetChanged();
	}

	/**
	 * The three holder classes differ in type so the instanceof checks in the builders can tell
	 * which layout a recycled row came from.
	 */
	class ViewHolderArtista{
		ImageView image;
		TextView nome;
		TextView descrizione;
		TextView data;
	}

	class ViewHolderEventi{
		ImageView image;
		TextView title;
		TextView dove;
		TextView data;
	}

	class ViewHolderPoi {
		ImageView image;
		TextView title;
		TextView description;
	}


}
