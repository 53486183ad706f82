// Small working replacement for kankan android-wheel (not served as a jar): called members only.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final T[] items;
    private int textSize;
    private final int[] textPadding = new int[4];

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }

    public int getItemsCount() {
        return items.length;
    }

    public T getItem(int index) {
        return items[index];
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        textPadding[0] = left;
        textPadding[1] = top;
        textPadding[2] = right;
        textPadding[3] = bottom;
    }

    public int[] getTextPadding() {
        return textPadding;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public int getTextSize() {
        return textSize;
    }
}
