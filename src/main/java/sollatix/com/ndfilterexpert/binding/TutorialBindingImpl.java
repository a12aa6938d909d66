/*
 * Builds the tutorial binding from a two-slot array, with the root at slot 0 and the stub at slot
 * 1. It wraps the stub in a proxy tied to this binding and forwards rebinds to the stub's binding
 * once the stub is inflated. A dirty flag under this object's lock tracks whether a rebind is
 * pending.
 */
package sollatix.com.ndfilterexpert.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import sollatix.com.ndfilterexpert.pro.R;

public class TutorialBindingImpl extends TutorialBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_tutorial_view_stub, 1);
    }
    // views
    @NonNull
    private final LinearLayout tutorialRoot;

    public TutorialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[1])
            );
        // Set right after super stores the proxy, so the stub is tied to this binding before
        // invalidateAll can request a rebind.
        this.tutorialViewStub.setContainingBinding(this);
        this.tutorialRoot = (LinearLayout) bindings[0];
        this.tutorialRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All bits are set until the first executeBindings writes 0.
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
     * The layout declares no variables and observes no fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        // The stub's binding is null until the stub inflates into a binding layout. After that,
        // its pending bindings run with this one's.
        if (tutorialViewStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(tutorialViewStub.getBinding());
        }
    }
}
