/*
 * Holds a timer layout's start button, circular and timer progress views, and its counter,
 * exposure-time and ND value texts as final fields, set once by the protected constructor. The
 * content container and the second and third counter texts are passed in but not kept.
 */
package sollatix.com.ndfilterexpert.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import sollatix.com.timerlibrary.view.CircularAnimationProgressView;
import sollatix.com.timerlibrary.view.TimerProgressView;

public abstract class TimerLayoutBinding extends ViewDataBinding {
    public final Button startTimerButton;

    public final CircularAnimationProgressView circularProgressBar;

    public final TextView counterFullTime1Text;

    public final TextView exposureTimeText;

    public final TextView ndValueText;

    public final TimerProgressView timerProgress;

    /**
     * Three counter TextViews arrive in a row and only the first is stored, so their order decides
     * which one callers see as counterFullTime1Text.
     */
    protected TimerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button buttonStartTimer, CircularAnimationProgressView circularProgressbar,
            ConstraintLayout contentCounter, TextView textViewCounterFullTime1,
            TextView textViewCounterFullTime2, TextView textViewCounterFullTime3,
            TextView textViewExposureTime, TextView textViewNdValue, TimerProgressView timerProgressview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startTimerButton = buttonStartTimer;
        this.circularProgressBar = circularProgressbar;
        this.counterFullTime1Text = textViewCounterFullTime1;
        this.exposureTimeText = textViewExposureTime;
        this.ndValueText = textViewNdValue;
        this.timerProgress = timerProgressview;
    }
}
