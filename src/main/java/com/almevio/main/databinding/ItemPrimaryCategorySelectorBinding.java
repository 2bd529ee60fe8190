/*
 * Binds the item_primary_category_selector layout, exposing its LinearLayout root and one
 * category-name text view. The two-argument inflate creates the tree and passes it to bind. bind
 * finds the text view by id among the root's children and fails with the id's resource name when
 * it is absent.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * 一级分类选择器条目布局绑定类。
 *
 * <p>用于显示单个一级分类的名称。根布局为 {@code LinearLayout}，
 * 包含一个 {@link TextView} 显示分类名称。
 *
 * @see LinearLayout
 * @see TextView
 */
public final class ItemPrimaryCategorySelectorBinding implements ViewBinding {
  /**
   * Only reachable through getRoot, which keeps the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /** 分类名称文本视图 */
  @NonNull
  public final TextView tvCategoryName;

  private ItemPrimaryCategorySelectorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * 创建布局绑定对象（不附加到父容器）。
   *
   * @param inflater 布局填充器
   * @return 新的布局绑定对象
   */
  @NonNull
  public static ItemPrimaryCategorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 创建布局绑定对象，可指定父容器和是否立即附加。
   *
   * @param inflater       布局填充器
   * @param parent         父容器，可为 null
   * @param attachToParent 是否立即将填充的布局附加到父容器
   * @return 新的布局绑定对象
   */
  @NonNull
  public static ItemPrimaryCategorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the layout root, not the parent, comes back for bind.
    // Attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_primary_category_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 将布局结构绑定到已提供的根视图上。
   *
   * @param rootView 已填充的根视图
   * @return 新的布局绑定对象（如所有绑定 ID 有效）
   * @throws NullPointerException 若绑定 ID 在布局中缺失
   */
  @NonNull
  public static ItemPrimaryCategorySelectorBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break always means tvCategoryName was not found, and id still holds
    // its value.
    missingId: {
      id = R.id.tvCategoryName;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is another view type.
      return new ItemPrimaryCategorySelectorBinding((LinearLayout) rootView, tvCategoryName);
    }
    // getResourceName yields the readable name of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
