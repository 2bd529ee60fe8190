/*
 * Resolves data-binding classes for five layouts of this package. A layout resource id is first
 * turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP, and the switch in
 * getDataBinder then checks the root view's tag before building the matching binding. getLayoutId
 * goes the other way, from a tag string to a resource id, and convertBrIdToString turns a variable
 * id from BR into its name. collectDependencies supplies mappers for the base adapters and for the
 * common and framework packages.
 */
package com.almevio.user;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevio.user.databinding.ActivityAboutUsBindingImpl;
import com.almevio.user.databinding.ActivityMyCollectListBindingImpl;
import com.almevio.user.databinding.ActivitySettingBindingImpl;
import com.almevio.user.databinding.ActivityUserInfoBindingImpl;
import com.almevio.user.databinding.DialogPickerCalendarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout keys start at 1 so that 0, which SparseIntArray.get returns for a missing key,
   * means the layout is not mapped here.
   */
  private static final int LAYOUT_ACTIVITYABOUTUS = 1;

  private static final int LAYOUT_ACTIVITYMYCOLLECTLIST = 2;

  private static final int LAYOUT_ACTIVITYSETTING = 3;

  private static final int LAYOUT_ACTIVITYUSERINFO = 4;

  private static final int LAYOUT_DIALOGPICKERCALENDAR = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_us, LAYOUT_ACTIVITYABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_collect_list, LAYOUT_ACTIVITYMYCOLLECTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.user.R.layout.dialog_picker_calendar, LAYOUT_DIALOGPICKERCALENDAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A non-positive value means the id is not one of the five layouts, so the method falls
    // through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tag is required because each case below matches the root view's tag against the expected
      // layout name.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTUS: {
          // For example, layoutId R.layout.activity_setting maps to 3, and only the tag
          // "layout/activity_setting_0" yields ActivitySettingBindingImpl; any other tag throws
          // rather than returning null.
          if ("layout/activity_about_us_0".equals(tag)) {
            return new ActivityAboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYCOLLECTLIST: {
          if ("layout/activity_my_collect_list_0".equals(tag)) {
            return new ActivityMyCollectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_collect_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_user_info_0".equals(tag)) {
            return new ActivityUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPICKERCALENDAR: {
          if ("layout/dialog_picker_calendar_0".equals(tag)) {
            return new DialogPickerCalendarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_picker_calendar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // Reverse of the tag match in getDataBinder: a tag string maps to its resource id, with 0 for
    // a null or unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Keys match the constants in BR, so 2 gives "contact"; an id with no entry gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a fresh list of three new mapper instances: base adapters first, then the
    // common and framework packages.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.almevio.common.DataBinderMapperImpl());
    result.add(new com.almevio.framework.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested holder class, so these tables are built only when first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "contact");
      sKeys.put(3, "user");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      // Each key is the layout name with the "_0" suffix that getDataBinder also expects.
      sKeys.put("layout/activity_about_us_0", com.almevio.user.R.layout.activity_about_us);
      sKeys.put("layout/activity_my_collect_list_0", com.almevio.user.R.layout.activity_my_collect_list);
      sKeys.put("layout/activity_setting_0", com.almevio.user.R.layout.activity_setting);
      sKeys.put("layout/activity_user_info_0", com.almevio.user.R.layout.activity_user_info);
      sKeys.put("layout/dialog_picker_calendar_0", com.almevio.user.R.layout.dialog_picker_calendar);
    }
  }
}
