/*
 * Two int constants; the second is set in the static block, so it isn't a compile-time constant.
 */
package app.res;

public final class TimerResources {

    public static final int pref_timer_vibrate_pattern_entries = 2130903046;
    public static final int pref_timer_vibrate_pattern_values;

    static {
        pref_timer_vibrate_pattern_values = 2130903047;
    }
}
