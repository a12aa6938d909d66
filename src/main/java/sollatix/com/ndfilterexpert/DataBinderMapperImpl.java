/*
 * Turns a view and a layout id into the matching binding object for five layouts. A layout id is
 * first mapped to a case number from 1 to 5. The view's tag must then equal "layout/<name>_0" for
 * that layout, or the call throws. getLayoutId goes the other way, from tag to layout id, through
 * a second table that lists the same five tags.
 */
package sollatix.com.ndfilterexpert;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import sollatix.com.ndfilterexpert.binding.ExposureLayoutBindingImpl;
import sollatix.com.ndfilterexpert.binding.FavoriteListBindingImpl;
import sollatix.com.ndfilterexpert.binding.MultiFavoriteListBindingImpl;
import sollatix.com.ndfilterexpert.binding.TimerLayoutBindingImpl;
import sollatix.com.ndfilterexpert.binding.TutorialBindingImpl;
import sollatix.com.ndfilterexpert.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout id to case number. SparseIntArray.get returns 0 for an id not put here, which is
   * why 0 means an unknown layout below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(R.layout.fragment_calculation, 1);
    layoutIds.put(R.layout.fragment_counter, 2);
    layoutIds.put(R.layout.fragment_favorite_list, 3);
    layoutIds.put(R.layout.fragment_favorite_multi, 4);
    layoutIds.put(R.layout.fragment_tutorial_list, 5);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An unknown layout id yields 0 and falls through to return null without touching the view.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every layout in the table needs a tag on its root view; a missing tag is an error, not a
      // null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag is an Object, so this matches only a String with exactly this text. Any other
          // tag, such as another layout's tag, throws below.
          if("layout/fragment_calculation_0".equals(tag)) {
            return new ExposureLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calculation is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_counter_0".equals(tag)) {
            return new TimerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_counter is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_favorite_list_0".equals(tag)) {
            return new FavoriteListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_list is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_favorite_multi_0".equals(tag)) {
            return new MultiFavoriteListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_multi is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_tutorial_list_0".equals(tag)) {
            return new TutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorial_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked, and a missing tag throws. Every
    // path through this method that doesn't throw returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the table above, by root tag: "layout/<name>_0" gives that layout's id, any other
   * tag 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // This read of sKeys is the first use of InnerLayoutIdLookup, which is when its table gets
    // filled. A tag not in the table gives null, which becomes 0 instead of being unboxed.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * The layouts bind no variables, so the only BR id is 0, "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  /**
   * A holder class whose static table is built only when first read, on the first getLayoutId call
   * with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/fragment_calculation_0", R.layout.fragment_calculation);
      sKeys.put("layout/fragment_counter_0", R.layout.fragment_counter);
      sKeys.put("layout/fragment_favorite_list_0", R.layout.fragment_favorite_list);
      sKeys.put("layout/fragment_favorite_multi_0", R.layout.fragment_favorite_multi);
      sKeys.put("layout/fragment_tutorial_list_0", R.layout.fragment_tutorial_list);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a new one-element list holding a fresh base-adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
