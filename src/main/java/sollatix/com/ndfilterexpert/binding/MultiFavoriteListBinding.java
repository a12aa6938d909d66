/*
 * Holds the coordinator root and the recycler list of a multi-filter favorites screen as final
 * fields, set once by the protected constructor. The empty-list panel and its hint texts and
 * images are passed in but not kept.
 */
package sollatix.com.ndfilterexpert.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MultiFavoriteListBinding extends ViewDataBinding {
    public final RecyclerView multiHistoryRecyclerList;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * The argument order differs from the single favorites binding: the list comes first and the
     * coordinator third. A subclass must follow this signature rather than that one.
     */
    protected MultiFavoriteListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView multiHistoryRecyclerList, TextView fragmentHistoryEmptyListHintTitle,
            CoordinatorLayout coordinatorLayout, RelativeLayout fragmentMultiHistoryEmptyList,
            TextView fragmentMultiHistoryEmptyListHintContent1,
            TextView fragmentMultiHistoryEmptyListHintContent2,
            TextView fragmentMultiHistoryEmptyListHintContent3,
            TextView fragmentMultiHistoryEmptyListHintContent4,
            ImageView fragmentMultiHistoryEmptyListHintImage,
            ImageView fragmentMultiHistoryEmptyListHintImage2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.multiHistoryRecyclerList = multiHistoryRecyclerList;
        this.coordinatorLayout = coordinatorLayout;
    }
}
