// Stand-in for android-spinnerwheel (not served by a registry): told when a row other than the centre one is tapped.
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
