/*
 * Builds the timer layout binding from an inflated tree. A static id table assigns slots 1 to 9,
 * mapBindings fills a ten-slot array with the root at slot 0, and the private constructor casts
 * each slot for the base class and keeps the root ConstraintLayout itself. A dirty flag under this
 * object's lock tracks a pending rebind: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it.
 */
package sollatix.com.ndfilterexpert.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import sollatix.com.ndfilterexpert.pro.R;
import sollatix.com.timerlibrary.view.CircularAnimationProgressView;
import sollatix.com.timerlibrary.view.TimerProgressView;

public class TimerLayoutBindingImpl extends TimerLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Gives slot numbers for the constructor's casts. For example, R.id.buttonStartTimer maps
        // to 9, so bindings[9] becomes startTimerButton.
        sViewsWithIds.put(R.id.textViewNdValue, 1);
        sViewsWithIds.put(R.id.textViewExposureTime, 2);
        sViewsWithIds.put(R.id.content_counter, 3);
        sViewsWithIds.put(R.id.circularProgressbar, 4);
        sViewsWithIds.put(R.id.timerProgressview, 5);
        sViewsWithIds.put(R.id.textViewCounterFullTime1, 6);
        sViewsWithIds.put(R.id.textViewCounterFullTime2, 7);
        sViewsWithIds.put(R.id.textViewCounterFullTime3, 8);
        sViewsWithIds.put(R.id.buttonStartTimer, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public TimerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the nine ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TimerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The custom progress views at slots 4 and 5 are cast to their timer library classes, so
        // the layout must declare those exact types at those ids.
        super(bindingComponent, root, 0
            , (Button) bindings[9]
            , (CircularAnimationProgressView) bindings[4]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TimerProgressView) bindings[5]
            );
        // The root slot is cast to ConstraintLayout and kept privately. Its tag is cleared before
        // setRootTag stores this binding on the root view.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Every bit is set at first, so hasPendingBindings is true from construction until
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * The layout declares no variables and no observable fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the dirty flag changes, because nothing in this layout is bound to data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
