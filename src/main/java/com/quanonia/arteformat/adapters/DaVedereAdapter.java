/*
 * Fills menu rows with an upper-cased title in the Francois One font and an icon drawable picked
 * by name from each item's icona field. The icon name is turned into a resource name and resolved
 * at runtime with getIdentifier. The icon's background fill is tinted with the single colour given
 * to the constructor. Rows are inflated from the layout id passed in, which must contain
 * menu_textview and menu_imageview.
 */
package com.quanonia.arteformat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.DaVedereJB;
import com.quanonia.arteformat.utils.FontManager;

import java.util.List;

public class DaVedereAdapter extends BaseAdapter {

    List<DaVedereJB> menuItems;
    private int resource;
    private Activity activity;
    private MenuItemHolder holder;
    private final int color;

    public DaVedereAdapter(Activity activity, List<DaVedereJB> menuItems, int resource, int color) {
        this.menuItems = menuItems;
        this.resource = resource;
        this.activity = activity;
        this.color = color;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        FontManager fm = FontManager.getInstance(ctx);

        LayoutInflater inflater = activity.getLayoutInflater();
        DaVedereJB item = menuItems.get(position);
        String itemName = item.titolo;
        // Turns the icon file name into a drawable resource name: spaces and hyphens become
        // underscores, commas are dropped and the result is lower-cased, e.g. "Via Roma,
        // Nord-Est.png" becomes "via_roma_nord_est.png"; the .png suffix is removed below.
        String iconName = item.icona.replace(" ", "_").replace(",", "").replace("-", "_").toLowerCase();

        View row = convertView;

        if (row == null) {
            holder = new MenuItemHolder();
            // Inflated against the parent without attaching, so the parent's layout params apply
            // to the row.
            row = inflater.inflate(resource, parent, false);
            holder.textView = (TextView) row.findViewById(R.id.menu_textview);
            holder.imageView = (ImageView) row.findViewById(R.id.menu_imageview);
            row.setTag(holder);
        } else {
            holder = (MenuItemHolder) row.getTag();
        }

        holder.textView.setText(itemName.toUpperCase());
        holder.textView.setTypeface(fm.getTypeFace(FontManager.FontType.FRANCOIS_ONE));

        // getIdentifier returns 0 when no drawable has that name.
        int resID = activity.getResources().getIdentifier(iconName.replace(".png", ""), "drawable", activity.getPackageName());
        holder.imageView.setImageResource(resID);
        // The image view's background must be a GradientDrawable or this cast fails. Its fill
        // takes the colour passed to the constructor, in a state of its own after mutate.
        GradientDrawable bgDrawable = (GradientDrawable)this.holder.imageView.getBackground().mutate();
        bgDrawable.setColor(this.color);

        return row;
    }

    /**
     * Static since it needs nothing from the adapter; one per row, kept in the row's tag.
     */
    static class MenuItemHolder {
        ImageView imageView;
        TextView textView;
    }
}
