/*
 * Builds the favorites list binding from an inflated tree. A static id table assigns slots 1 to 9,
 * mapBindings fills a ten-slot array with the root at slot 0, and the private constructor casts
 * each slot for the base class. The layout has no variables or observed fields, so executeBindings
 * only clears the dirty flag that invalidateAll sets and hasPendingBindings reads.
 */
package sollatix.com.ndfilterexpert.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import sollatix.com.ndfilterexpert.pro.R;

public class FavoriteListBindingImpl extends FavoriteListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers are the array indices the constructor reads. For example,
        // fragment_history_empty_list_hint_image goes to slot 3, which the constructor casts to
        // ImageView.
        sViewsWithIds.put(R.id.favorite_recycler_list, 1);
        sViewsWithIds.put(R.id.fragment_history_empty_list, 2);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_image, 3);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_title, 4);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_content1, 5);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_content2, 6);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_content3, 7);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_image2, 8);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_content4, 9);
    }

    public FavoriteListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the nine table ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FavoriteListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CoordinatorLayout) bindings[0]
            , (RecyclerView) bindings[1]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (ImageView) bindings[3]
            , (ImageView) bindings[8]
            , (TextView) bindings[4]
            );
        // The root is the coordinatorLayout field itself. Its tag is cleared before setRootTag
        // stores this binding on the root view.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All bits are set at construction, so a rebind counts as pending until executeBindings first
     * runs and writes 0.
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
        // The layout has no variables, so every id is reported as not handled.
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
    }
}
