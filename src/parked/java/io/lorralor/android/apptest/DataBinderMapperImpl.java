/*
 * Supplies the data-binding mapper for this package, which holds no layouts itself: binder lookups
 * end in null, tag lookups give 0, and only binding id 0 has a name. collectDependencies returns
 * three mappers: the base adapters mapper, the common SDK mapper and the sectionsurvey mapper.
 */
package io.lorralor.android.apptest;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty and never filled here, so every layout id reads as 0 and no tag check ever runs.
   */
  private static final SparseIntArray layoutsNeedingTag;

  static  {
    layoutsNeedingTag = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized to exactly the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new io.lorralor.sdk.common.DataBinderMapperImpl());
    result.add(new io.lorralor.sdk.sectionsurvey.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing id reads as 0 from SparseIntArray, so the branch is skipped and null is returned.
    int localizedLayoutId = layoutsNeedingTag.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guards views[0]: a null or zero-length array returns null at once.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutsNeedingTag.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map is empty, so any tag, like a null one, resolves to 0.
    Integer tmpVal = LayoutIds.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered ("_all"); any other id returns null.
    String tmpVal = BrIdNames.idToName.get(localId);
    return tmpVal;
  }

  private static class BrIdNames {
    static final SparseArray<String> idToName = new SparseArray<String>(1);

    static {
      idToName.put(0, "_all");
    }
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(0);
  }
}
