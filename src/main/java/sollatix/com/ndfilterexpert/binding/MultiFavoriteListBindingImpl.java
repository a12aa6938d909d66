/*
 * Builds the multi-favorites binding from an inflated tree. A static id table assigns slots 1 to
 * 9, mapBindings fills a ten-slot array with the root at slot 0, and the private constructor casts
 * each slot for the base class. Nothing in the layout is bound to data, so the dirty flag is the
 * only state: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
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

public class MultiFavoriteListBindingImpl extends MultiFavoriteListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The list's id, favorite_multi_list_view, takes slot 1, which the constructor passes as
        // multiHistoryRecyclerList. The title hint reuses fragment_history_empty_list_hint_title
        // at slot 4.
        sViewsWithIds.put(R.id.favorite_multi_list_view, 1);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list, 2);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list_hint_image, 3);
        sViewsWithIds.put(R.id.fragment_history_empty_list_hint_title, 4);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list_hint_content1, 5);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list_hint_content2, 6);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list_hint_content3, 7);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list_hint_image2, 8);
        sViewsWithIds.put(R.id.fragment_multi_history_empty_list_hint_content4, 9);
    }

    public MultiFavoriteListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the nine table ids plus the root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MultiFavoriteListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is cast to CoordinatorLayout and becomes the coordinatorLayout field, so the
        // layout's root must be a CoordinatorLayout.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (TextView) bindings[4]
            , (CoordinatorLayout) bindings[0]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (ImageView) bindings[3]
            , (ImageView) bindings[8]
            );
        // Clears the root's tag before setRootTag stores this binding on it, so the binding can be
        // found from the root view.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Every bit is set at first, so a rebind counts as pending until executeBindings writes 0.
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
