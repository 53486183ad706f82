// Small working replacement for kankan android-wheel (not served as a jar): called members only.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
