/*
 * Holds one proxy for a stub whose tutorial content is inflated later, set once by the protected
 * constructor. Until inflation, the proxy has no view or child binding.
 */
package sollatix.com.ndfilterexpert.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class TutorialBinding extends ViewDataBinding {
    public final ViewStubProxy tutorialViewStub;

    protected TutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ViewStubProxy fragmentTutorialViewStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tutorialViewStub = fragmentTutorialViewStub;
    }
}
