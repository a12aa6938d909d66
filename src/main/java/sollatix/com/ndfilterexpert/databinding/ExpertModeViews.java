/*
 * Finds the six wheel rows of the expert scroller once by their ids and keeps them as plain Views.
 * There is only bind, so the caller supplies a view that already holds the rows.
 */
package sollatix.com.ndfilterexpert.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import sollatix.com.ndfilterexpert.pro.R;

/**
 * View binding of R.layout.expert_mode_scroller_layout, written by hand in the generated style:
 * the six wheel rows, each holding R.id.wheel_label and R.id.wheel.
 */
public final class ExpertModeViews implements ViewBinding {

    private final View rootView;
    /**
     * Every row holds a view with the same R.id.wheel id, so a caller must look up the wheel
     * inside a row; findViewById on the root would return only the first one.
     */
    public final View apertureWheel;
    public final View shutterWheel;
    public final View isoWheel;
    public final View secondApertureWheel;
    public final View secondIsoWheel;
    public final View filterWheel;

    private ExpertModeViews(View rootView) {
        this.rootView = rootView;
        // A missing id leaves its field null, because nothing here checks the lookups.
        this.apertureWheel = rootView.findViewById(R.id.aperture_wheel);
        this.shutterWheel = rootView.findViewById(R.id.shutter_wheel);
        this.isoWheel = rootView.findViewById(R.id.iso_wheel);
        this.secondApertureWheel = rootView.findViewById(R.id.second_aperture_wheel);
        this.secondIsoWheel = rootView.findViewById(R.id.second_iso_wheel);
        this.filterWheel = rootView.findViewById(R.id.filter_wheel);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ExpertModeViews bind(View rootView) {
        return new ExpertModeViews(rootView);
    }
}
