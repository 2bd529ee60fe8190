/*
 * Declares the typed views of the room list screen and the static factory methods that create a
 * binding for it. Every inflate overload ends in ViewDataBinding.inflateInternal with the
 * activity_room_list layout id. Both bind overloads go through ViewDataBinding.bind, which returns
 * the concrete subclass chosen for that layout. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.almevio.common.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.R;

/**
 * Holds typed references to the views of the activity_room_list layout (group chat list).
 */
public abstract class ActivityRoomListBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final TextView groupNum;

  @NonNull
  public final ImageView imgRoomEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout roomListEmpty;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView txtRoomEmpty;

  /**
   * Protected so that only the implementing subclass builds it. _localFieldCount is the number of
   * observable fields the subclass tracks and is passed straight to ViewDataBinding.
   */
  protected ActivityRoomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, TextView groupNum, ImageView imgRoomEmpty, RecyclerView recyclerView, LinearLayout roomListEmpty, TitleBar titleBar, TextView txtRoomEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.groupNum = groupNum;
    this.imgRoomEmpty = imgRoomEmpty;
    this.recyclerView = recyclerView;
    this.roomListEmpty = roomListEmpty;
    this.titleBar = titleBar;
    this.txtRoomEmpty = txtRoomEmpty;
  }

  @NonNull
  public static ActivityRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows the usual LayoutInflater meaning: when it is true the view is added to
    // root, and root must be non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRoomListBinding>inflateInternal(inflater, R.layout.activity_room_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the XML layout params on the root are not resolved
    // against a container.
    return ViewDataBinding.<ActivityRoomListBinding>inflateInternal(inflater, R.layout.activity_room_list, null, false, component);
  }

  public static ActivityRoomListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRoomListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type; a view inflated from
    // another layout fails here or in bind.
    return (ActivityRoomListBinding)bind(component, view, R.layout.activity_room_list);
  }
}
