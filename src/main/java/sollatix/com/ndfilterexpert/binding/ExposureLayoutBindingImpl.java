/*
 * Builds the exposure layout binding from an inflated view tree and runs the bindings of any
 * filter rows inflated from its stubs. A static table gives each view id a slot, mapBindings fills
 * an array by that table with the root in slot 0, and the private constructor casts each slot to
 * its view type for the base class. A dirty-flag word guarded by this object's lock records
 * whether a rebind is pending. invalidateAll sets it and requests a rebind; executeBindings clears
 * it and then forwards to the stubs' child bindings.
 */
package sollatix.com.ndfilterexpert.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import sollatix.com.ndfilterexpert.pro.R;

public class ExposureLayoutBindingImpl extends ExposureLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layout_time, 1);
        sViewsWithIds.put(R.id.textViewExposure, 2);
        sViewsWithIds.put(R.id.spinnerExposure, 3);
        sViewsWithIds.put(R.id.layout_value, 4);
        sViewsWithIds.put(R.id.textViewNdFilter, 5);
        sViewsWithIds.put(R.id.spinnerNdFilter, 6);
        sViewsWithIds.put(R.id.layoutCombinedContainer, 7);
        sViewsWithIds.put(R.id.spinnerNDFilter1, 8);
        sViewsWithIds.put(R.id.spinnerNDFilter2, 9);
        sViewsWithIds.put(R.id.spinnerNDFilter3, 10);
        sViewsWithIds.put(R.id.spinnerNDFilter4, 11);
        sViewsWithIds.put(R.id.addCombinedFilterButton, 12);
        sViewsWithIds.put(R.id.layoutTimeCounterSek, 13);
        sViewsWithIds.put(R.id.textViewTime1, 14);
        sViewsWithIds.put(R.id.textViewTime2, 15);
        sViewsWithIds.put(R.id.textViewTime3, 16);
        sViewsWithIds.put(R.id.textViewLowRange, 17);
        sViewsWithIds.put(R.id.textViewCountdown, 18);
        sViewsWithIds.put(R.id.textViewHighRange, 19);
        sViewsWithIds.put(R.id.timerButton, 20);
        sViewsWithIds.put(R.id.favoriteButton, 21);
    }
    // views
    @NonNull
    private final ScrollView scrollRoot;

    public ExposureLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 22 is the 21 listed ids plus the root slot, so it has to grow whenever an
        // id is added to the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ExposureLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot in the layout, or construction fails
        // with a ClassCastException. The four stub slots are wrapped in new proxies rather than
        // passed raw.
        super(bindingComponent, root, 0
            , (Button) bindings[12]
            , (Button) bindings[21]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[1]
            , (ConstraintLayout) bindings[13]
            , (LinearLayout) bindings[4]
            , (Spinner) bindings[3]
            , new ViewStubProxy((ViewStub) bindings[8])
            , new ViewStubProxy((ViewStub) bindings[9])
            , new ViewStubProxy((ViewStub) bindings[10])
            , new ViewStubProxy((ViewStub) bindings[11])
            , (Spinner) bindings[6]
            , (TextView) bindings[18]
            , (TextView) bindings[2]
            , (TextView) bindings[19]
            , (TextView) bindings[17]
            , (TextView) bindings[5]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (Button) bindings[20]
            );
        this.scrollRoot = (ScrollView) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view, so the
        // binding can later be found from that view.
        this.scrollRoot.setTag(null);
        // Gives each proxy this binding as its container, so a stub inflated later is bound with
        // this binding's component.
        this.ndFilter1Stub.setContainingBinding(this);
        this.ndFilter2Stub.setContainingBinding(this);
        this.ndFilter3Stub.setContainingBinding(this);
        this.ndFilter4Stub.setContainingBinding(this);
        setRootTag(root);
        // Runs last so the proxies are already wired when the first rebind is requested.
        invalidateAll();
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll
     * runs.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated with a binding layout, so rows not yet
        // shown are skipped. Each inflated row's pending bindings run together with the parent's.
        if (ndFilter1Stub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(ndFilter1Stub.getBinding());
        }
        if (ndFilter2Stub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(ndFilter2Stub.getBinding());
        }
        if (ndFilter3Stub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(ndFilter3Stub.getBinding());
        }
        if (ndFilter4Stub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(ndFilter4Stub.getBinding());
        }
    }
}
