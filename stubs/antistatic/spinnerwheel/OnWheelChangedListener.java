// Stand-in for the unserved wheel library antistatic.spinnerwheel (no registry serves it):
// the change listener, with the one member the app calls.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    /** Called when the wheel's current item moves from oldValue to newValue. */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
