/*
 * Maps the login module's layout resource ids to their binding classes for the data binding
 * runtime. getDataBinder converts the resource id through INTERNAL_LAYOUT_ID_LOOKUP to a small
 * local constant, checks that the root view's tag is exactly "layout/<name>_0", and constructs the
 * matching BindingImpl. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup. collectDependencies returns the mappers of the other modules, which are
 * consulted alongside this one.
 */
package com.almevio.login;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevio.login.databinding.ActivityLoginBindingImpl;
import com.almevio.login.databinding.ActivityLoginPhoneBindingImpl;
import com.almevio.login.databinding.ActivityLoginPhoneNewBindingImpl;
import com.almevio.login.databinding.ActivityLoginPhoneNextBindingImpl;
import com.almevio.login.databinding.ActivityLoginPhonePwdBindingImpl;
import com.almevio.login.databinding.ActivityResetPwdBindingImpl;
import com.almevio.login.databinding.ActivitySetInfoBindingImpl;
import com.almevio.login.databinding.ActivityUpdatePhoneBindingImpl;
import com.almevio.login.databinding.LoginActBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout this module does not own.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 1;
  private static final int LAYOUT_ACTIVITYLOGINPHONE = 2;
  private static final int LAYOUT_ACTIVITYLOGINPHONENEW = 3;
  private static final int LAYOUT_ACTIVITYLOGINPHONENEXT = 4;
  private static final int LAYOUT_ACTIVITYLOGINPHONEPWD = 5;
  private static final int LAYOUT_ACTIVITYRESETPWD = 6;
  private static final int LAYOUT_ACTIVITYSETINFO = 7;
  private static final int LAYOUT_ACTIVITYUPDATEPHONE = 8;
  private static final int LAYOUT_LOGINACT = 9;

  /**
   * The capacity matches the nine layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_phone, LAYOUT_ACTIVITYLOGINPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_phone_new, LAYOUT_ACTIVITYLOGINPHONENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_phone_next, LAYOUT_ACTIVITYLOGINPHONENEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_phone_pwd, LAYOUT_ACTIVITYLOGINPHONEPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_pwd, LAYOUT_ACTIVITYRESETPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_info, LAYOUT_ACTIVITYSETINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_phone, LAYOUT_ACTIVITYUPDATEPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_act, LAYOUT_LOGINACT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, so the method skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag was not inflated as a binding layout, so no binding can be made from
      // it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGIN: {
          // Only the exact tag string is accepted. A view whose tag does not match throws
          // IllegalArgumentException instead of falling through to null.
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINPHONE: {
          if ("layout/activity_login_phone_0".equals(tag)) {
            return new ActivityLoginPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINPHONENEW: {
          if ("layout/activity_login_phone_new_0".equals(tag)) {
            return new ActivityLoginPhoneNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_phone_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINPHONENEXT: {
          if ("layout/activity_login_phone_next_0".equals(tag)) {
            return new ActivityLoginPhoneNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_phone_next is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINPHONEPWD: {
          if ("layout/activity_login_phone_pwd_0".equals(tag)) {
            return new ActivityLoginPhonePwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_phone_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPWD: {
          if ("layout/activity_reset_pwd_0".equals(tag)) {
            return new ActivityResetPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETINFO: {
          if ("layout/activity_set_info_0".equals(tag)) {
            return new ActivitySetInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEPHONE: {
          if ("layout/activity_update_phone_0".equals(tag)) {
            return new ActivityUpdatePhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINACT: {
          if ("layout/login_act_0".equals(tag)) {
            return new LoginActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_act is invalid. Received: " + tag);
        }
      }
    }
    // Null means the layout belongs to another mapper.
    return null;
  }

  /**
   * This overload is for bindings that span several root views. Every path here returns null,
   * whether views is empty or not.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The only registered id is 0, which maps to "_all". Any other id gets null from
    // SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each entry is a new mapper instance, one for the base adapters and one for each of two other
    // modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.almevio.common.DataBinderMapperImpl());
    result.add(new com.almevio.framework.DataBinderMapperImpl());
    return result;
  }

  /**
   * The map sits in a nested holder class, so the JVM fills it the first time getLayoutId touches
   * sKeys.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_phone_0", R.layout.activity_login_phone);
      sKeys.put("layout/activity_login_phone_new_0", R.layout.activity_login_phone_new);
      sKeys.put("layout/activity_login_phone_next_0", R.layout.activity_login_phone_next);
      sKeys.put("layout/activity_login_phone_pwd_0", R.layout.activity_login_phone_pwd);
      sKeys.put("layout/activity_reset_pwd_0", R.layout.activity_reset_pwd);
      sKeys.put("layout/activity_set_info_0", R.layout.activity_set_info);
      sKeys.put("layout/activity_update_phone_0", R.layout.activity_update_phone);
      sKeys.put("layout/login_act_0", R.layout.login_act);
    }
  }

  private static class InnerBrLookup {
    /**
     * The only entry is the "_all" id at index 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
