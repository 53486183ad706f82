/*
 * Lists events with place, title, a date and a small image, and chooses which date to show by a
 * type code set through updateDataset. With type 2 a row shows the dal label and the start date.
 * With any other type, including the default 0 before updateDataset runs, it shows the finoA label
 * and the end date. The adapter keeps its own list, copied from the caller in the constructor and
 * refilled after clearing in updateDataset, which then asks the view to redraw. The padding flag,
 * fixed at construction, decides whether rows get side padding and a visible separator line.
 */
package com.quanonia.arteformat.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.enums.DatePattern;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class EventiMostreAdapter extends BaseAdapter {
    private static final String TAG = EventiMostreAdapter.class.getSimpleName();
    /**
     * Zero until updateDataset sets it; only the value 2 changes how rows render.
     */
    int type;
    /**
     * A private copy of the list: later changes to the caller's list do not reach the adapter
     * until updateDataset copies it again.
     */
    List<EventoJB> eventi = new ArrayList<>();
    private final Boolean padding;
    private final Activity activity;

    public EventiMostreAdapter(Activity activity, List<EventoJB> nuoviEventi, Boolean padding) {
        this.padding = padding;
        this.activity = activity;
        for (EventoJB eventiMostreBean : nuoviEventi) {
            eventi.add(eventiMostreBean);
        }
    }

    @Override
    public int getCount() {
        return eventi.size();
    }

    @Override
    public Object getItem(int position) {
        return eventi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();

        EventoJB item = eventi.get(position);

        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_event_listview_item, null);

            View line = convertView.findViewById(R.id.separator_line);
            // Padding and separator are set only when a row is inflated; recycled rows keep them,
            // which stays consistent because the flag cannot change after construction.
            if (this.padding) {
                // 10 dp is converted to pixels and applied to the left and right sides only; top
                // and bottom stay 0.
                int padding = (int) Tools.convertDpToPixel(10.0F, this.activity.getBaseContext());
                convertView.setPadding(padding, 0, padding, 0);
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.dove = (TextView) convertView.findViewById(R.id.dove);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.data = (TextView) convertView.findViewById(R.id.data);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.finoA = (TextView) convertView.findViewById(R.id.finoA);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The label here and the date below both follow type, so they always match: dal with the
        // start date, finoA with the end date.
        if (this.type == 2) {
            holder.finoA.setText(parent.getResources().getString(R.string.dal));
        } else {
            holder.finoA.setText(parent.getResources().getString(R.string.finoA));
        }

        // The title is parsed as HTML; a failure is logged and the rest of the row is still bound.
        try {
            holder.dove.setText(item.locazione);
            holder.title.setText(Html.fromHtml(item.nome));
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }

        try {
            String data;

            if (this.type == 2) {
                data = item.dataInizio;  //mostre in corso
            } else {
                data = item.dataFine;    //tutti gli altri eventi
            }

            // The date string is reformatted in the medium pattern and prefixed with a space to
            // separate it from the label; a failure to convert is logged.
            holder.data.setText(" " +  Tools.convertStringToFormattedDate(ctx, data, DatePattern.MEDIUM));
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }


        String imageName = "";
        // Only the first photo's small version is shown; an event with no photos gets the
        // placeholder.
        if (item.foto.size() > 0) {
            imageName = item.foto.get(0).fotoPiccola;
        }

        // An empty image name and any exception while requesting the image both fall back to the
        // placeholder.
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
        TextView dove;
        TextView title;
        TextView data;
        ImageView image;
        TextView finoA;
    }

    /**
     * Sets type before copying and notifying, so the redraw already uses the new label and date
     * choice. The list is cleared and refilled in place, so the adapter keeps the same list
     * object.
     */
    public void updateDataset(List<EventoJB> nuoviEventi, int type) {
        this.type = type;
        eventi.clear();
        for (EventoJB eventiMostreBean : nuoviEventi) {
            eventi.add(eventiMostreBean);
        }
        notifyDataSetChanged();
    }
}
