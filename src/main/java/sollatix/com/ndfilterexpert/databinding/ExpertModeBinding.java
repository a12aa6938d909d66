/*
 * Finds the expert screen's scroller container, counter button and result view once and keeps them
 * as fields. inflate inflates the layout and hands the result to bind, while bind wraps any view
 * that already holds those ids.
 */
package sollatix.com.ndfilterexpert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

import sollatix.com.ndfilterexpert.calculator.widgets.ExpertResultView;
import sollatix.com.ndfilterexpert.pro.R;

/** View binding of R.layout.fragment_expert_mode, written by hand in the generated style. */
public final class ExpertModeBinding implements ViewBinding {

    private final View rootView;
    public final ViewGroup scrollerContainer;
    public final Button counterButton;
    public final ExpertResultView resultView;

    private ExpertModeBinding(View rootView) {
        this.rootView = rootView;
        // No id is checked, so a layout without one of them leaves that field null instead of
        // making bind throw.
        this.scrollerContainer = rootView.findViewById(R.id.scroller_container);
        this.counterButton = rootView.findViewById(R.id.counter_button);
        this.resultView = rootView.findViewById(R.id.result_view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ExpertModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns parent rather than the new view, so
        // getRoot then gives parent; the ids are still found among its descendants.
        return bind(inflater.inflate(R.layout.fragment_expert_mode, parent, attachToParent));
    }

    public static ExpertModeBinding bind(View rootView) {
        return new ExpertModeBinding(rootView);
    }
}
