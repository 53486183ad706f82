/*
 * Backs a menu list with a JSONArray whose entries give a string key, a colour and an icon file
 * name. The constructor copies the array through its JSON text, so later splicing never touches
 * the caller's array. putAllAtIndex sorts extra menu entries by ordine and inserts them at a given
 * position as entries of the same shape. getView resolves the key to a localized label, can
 * uppercase it, and tints the icon's background with the entry's colour.
 */
package com.quanonia.arteformat.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.ExtraMenu;
import com.quanonia.arteformat.beans.ExtraMenus;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.Tools;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArteMainAdapter extends BaseAdapter {
    private static final String TAG = ArteMainAdapter.class.getSimpleName();

    private Activity activity;
    private JSONArray menuItems;
    private int resource;
    /**
     * Unboxed in getView, so it must not be null; the three-argument constructor passes true.
     */
    private Boolean uppercase;

    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private MenuItemHolder holder;

    public ArteMainAdapter(Activity activity, JSONArray menuItems, int resource) {
        this(activity, menuItems, resource, true);
    }

    public ArteMainAdapter(Activity activity, JSONArray menuItems, int resource, Boolean uppercase) {
        try {
            // Round-tripping through toString gives an independent copy of the caller's array.
            this.menuItems = new JSONArray(menuItems.toString());
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        this.resource = resource;
        this.activity = activity;
        this.uppercase = uppercase;
    }

    public void putAllAtIndex(ExtraMenus extraMenus, int index){
        if (extraMenus != null) {

            // Sorts the caller's ExtraMenus in place, in ascending ordine.
            Collections.sort(extraMenus, new Comparator<ExtraMenu>() {
                @Override
                public int compare(ExtraMenu extraMenu, ExtraMenu extraMenu2) {
                    return extraMenu.ordine.compareTo(extraMenu2.ordine);
                }
            });


            // The new array holds the first index original entries, then the sorted extras, then
            // the rest. Example: 5 items, index 2 and 3 extras give m0, m1, e0, e1, e2, m2, m3,
            // m4.
            JSONArray array = new JSONArray();
            for (int i=0; i<index; i++){
                try {
                    // If index exceeds the length, get throws a JSONException for each missing
                    // slot; it is logged and that slot is skipped.
                    array.put(menuItems.get(i));
                } catch (Exception ex) {
                    Log.e(TAG, "Exception", ex);
                }
            }
            for (ExtraMenu extraMenu : extraMenus){
                try {
                    JSONObject json = new JSONObject();
                    json.put("nomeKey", extraMenu.titolo);
                    // Uses the same "0x" prefix form as the built-in entries, which getView
                    // converts before parsing.
                    json.put("color", "0xD2232A");
                    json.put("icona", extraMenu.icona);
                    json.put("poi", extraMenu.poi);
                    json.put("tipopoi", extraMenu.tipopoi);
                    json.put("segue", "pushDetail");
                    array.put(json);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception", ex);
                }
            }

            for (int i=index; i<menuItems.length(); i++){
                try {
                    array.put(menuItems.get(i));
                } catch (Exception ex) {
                    Log.e(TAG, "Exception", ex);
                }
            }
            // The old array is replaced wholesale, and notify redraws with the spliced entries.
            menuItems = array;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return menuItems.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns null when the position is out of range or the entry is not a JSON object.
        JSONObject jsonObject = null;
        try {
            jsonObject = menuItems.getJSONObject(position);
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();

        FontManager fm = FontManager.getInstance(ctx);
        LayoutInflater inflater = this.activity.getLayoutInflater();

        String itemName = null;
        String color = null;
        String iconName = null;
        boolean showIcon = false;

        try {
            JSONObject item = menuItems.getJSONObject(position);
            itemName = Tools.getStringFromKey(activity, item.getString("nomeKey"));
            color = item.getString("color");
            iconName = item.getString("icona");

            // A JSON null icona reads back through getString as the text "null", which means the
            // row shows no icon.
            if (!iconName.equals("null")) {
                showIcon = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }

        View row = convertView;

        if(row == null) {
            holder = new MenuItemHolder();
            // Passing parent with false applies the parent's layout params without attaching the
            // row twice.
            row = inflater.inflate(resource, parent, false);

            holder.textView = (TextView) row.findViewById(R.id.menu_textview);
            holder.imageView = (ImageView) row.findViewById(R.id.menu_imageview);

            row.setTag(holder);
        }
        else {
            holder = (MenuItemHolder) row.getTag();
        }

        holder.textView.setText(uppercase ? itemName.toUpperCase() : itemName);
        holder.textView.setTypeface(fm.getTypeFace(FontManager.FontType.FRANCOIS_ONE));

        if (showIcon) {
            // The drawable is found by name after dropping ".png", so an icona of "museo.png"
            // looks up drawable "museo"; getIdentifier returns 0 if no such drawable exists.
            int resID = activity.getResources().getIdentifier(iconName.replace(".png", ""), "drawable", activity.getPackageName());
            holder.imageView.setImageResource(resID);
            assert color != null;
            // The icon's background in the row layout must be a GradientDrawable for this cast to
            // work. Rows inflated from one layout share that background's state until mutate.
            GradientDrawable bgDrawable = (GradientDrawable) holder.imageView.getBackground().mutate();
            // The "0x" prefix is swapped for "#" because Color.parseColor only accepts the
            // "#RRGGBB" form.
            bgDrawable.setColor(Color.parseColor(color.replace("0x", "#")));
            holder.imageView.setVisibility(View.VISIBLE);
        }
        else{
            // GONE hides an icon left over from a recycled row and frees its space.
            holder.imageView.setVisibility(View.GONE);
        }

        return row;
    }

    static class MenuItemHolder {
        TextView textView;
        ImageView imageView;
    }

}
