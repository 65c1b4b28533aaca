// Stand-in for android-spinnerwheel (not served by a registry): told when a drag of the wheel starts and ends.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
