/*
 * Holds final references to the views of an exposure screen layout: the exposure and ND filter
 * spinners, four stub proxies for extra filter rows, the time, range and countdown texts, and the
 * timer, favorite and add-filter buttons. A subclass finds the views in the inflated tree and
 * passes them in through the protected constructor, which stores each one once. Callers then read
 * the fields directly instead of looking views up by id.
 */
package sollatix.com.ndfilterexpert.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class ExposureLayoutBinding extends ViewDataBinding {
    public final Button addCombinedFilterButton;

    public final Button favoriteButton;

    public final Spinner spinnerExposure;

    /**
     * Each filter row is a proxy around a ViewStub, so the row may not be inflated yet; until the
     * stub inflates, the proxy holds no inflated view or binding.
     */
    public final ViewStubProxy ndFilter1Stub;

    public final ViewStubProxy ndFilter2Stub;

    public final ViewStubProxy ndFilter3Stub;

    public final ViewStubProxy ndFilter4Stub;

    public final Spinner spinnerNdFilter;

    public final TextView countdownText;

    public final TextView highRangeText;

    public final TextView lowRangeText;

    public final TextView time1Text;

    public final TextView time2Text;

    public final TextView time3Text;

    public final Button timerButton;

    /**
     * The third argument goes straight to ViewDataBinding as its count of observed local fields.
     * The views must come in the listed order, because several share a type and a swap would
     * compile but wire the wrong view.
     */
    protected ExposureLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button addCombinedFilterButton, Button favoriteButton, LinearLayout layoutCombinedContainer,
            LinearLayout layoutTime, ConstraintLayout layoutTimeCounterSek, LinearLayout layoutValue,
            Spinner spinnerExposure, ViewStubProxy spinnerNDFilter1, ViewStubProxy spinnerNDFilter2,
            ViewStubProxy spinnerNDFilter3, ViewStubProxy spinnerNDFilter4, Spinner spinnerNdFilter,
            TextView textViewCountdown, TextView textViewExposure, TextView textViewHighRange,
            TextView textViewLowRange, TextView textViewNdFilter, TextView textViewTime1,
            TextView textViewTime2, TextView textViewTime3, Button timerButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addCombinedFilterButton = addCombinedFilterButton;
        this.favoriteButton = favoriteButton;
        // Field names differ from parameter names here; for example, textViewCountdown becomes
        // countdownText.
        this.spinnerExposure = spinnerExposure;
        this.ndFilter1Stub = spinnerNDFilter1;
        this.ndFilter2Stub = spinnerNDFilter2;
        this.ndFilter3Stub = spinnerNDFilter3;
        this.ndFilter4Stub = spinnerNDFilter4;
        this.spinnerNdFilter = spinnerNdFilter;
        this.countdownText = textViewCountdown;
        this.highRangeText = textViewHighRange;
        this.lowRangeText = textViewLowRange;
        this.time1Text = textViewTime1;
        this.time2Text = textViewTime2;
        this.time3Text = textViewTime3;
        this.timerButton = timerButton;
    }
}
