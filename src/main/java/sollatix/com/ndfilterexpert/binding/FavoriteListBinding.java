/*
 * Holds the coordinator root, the recycler list and the empty-list panel of a favorites screen as
 * final fields, set once by the protected constructor. The panel's hint texts and images are
 * passed in but not kept, so only these three views are reachable through the binding.
 */
package sollatix.com.ndfilterexpert.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FavoriteListBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinatorLayout;

    public final RecyclerView favoriteRecyclerList;

    public final RelativeLayout fragmentHistoryEmptyList;

    /**
     * Arguments must follow this order exactly. The two image views and the five text views share
     * types, so a swap would not be caught when compiling.
     */
    protected FavoriteListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CoordinatorLayout coordinatorLayout, RecyclerView favoriteRecyclerList,
            RelativeLayout fragmentHistoryEmptyList, TextView fragmentHistoryEmptyListHintContent1,
            TextView fragmentHistoryEmptyListHintContent2, TextView fragmentHistoryEmptyListHintContent3,
            TextView fragmentHistoryEmptyListHintContent4, ImageView fragmentHistoryEmptyListHintImage,
            ImageView fragmentHistoryEmptyListHintImage2, TextView fragmentHistoryEmptyListHintTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.favoriteRecyclerList = favoriteRecyclerList;
        this.fragmentHistoryEmptyList = fragmentHistoryEmptyList;
    }
}
