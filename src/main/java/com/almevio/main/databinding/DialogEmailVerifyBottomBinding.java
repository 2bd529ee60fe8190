/*
 * Binds the bottom email-verification layout, covering an input field, its container and five text
 * views, to typed fields. The inflate overloads produce the view tree and pass its root to bind.
 * bind searches the root's descendants for each id in a fixed order. If all seven are found it
 * builds the holder; if any is absent it throws with the name of the first one missing.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class DialogEmailVerifyBottomBinding implements ViewBinding {
  /**
   * Private root, returned as a LinearLayout by getRoot and obtained in bind by casting the bound
   * view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final LinearLayout llVerificationCode;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvLater;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; instances exist only after bind has confirmed each of the seven views.
   */
  private DialogEmailVerifyBottomBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etVerificationCode, @NonNull LinearLayout llVerificationCode,
      @NonNull TextView tvConfirm, @NonNull TextView tvEmail, @NonNull TextView tvGetCode,
      @NonNull TextView tvLater, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etVerificationCode = etVerificationCode;
    this.llVerificationCode = llVerificationCode;
    this.tvConfirm = tvConfirm;
    this.tvEmail = tvEmail;
    this.tvGetCode = tvGetCode;
    this.tvLater = tvLater;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmailVerifyBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither given container layout parameters nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmailVerifyBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root comes back directly. When
    // attachToParent is true it is added with addView, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_email_verify_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailVerifyBottomBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, with id recorded before each one. If et_verification_code
    // and ll_verification_code resolve but tv_confirm does not, control breaks with id equal to
    // R.id.tv_confirm and the remaining four ids are never searched.
    missingId: {
      id = R.id.et_verification_code;
      // The found view is cast to EditText on assignment, so a view of another class under this id
      // fails with ClassCastException.
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.ll_verification_code;
      LinearLayout llVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (llVerificationCode == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_later;
      TextView tvLater = ViewBindings.findChildViewById(rootView, id);
      if (tvLater == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root view must be a LinearLayout for this cast to succeed.
      return new DialogEmailVerifyBottomBinding((LinearLayout) rootView, etVerificationCode,
          llVerificationCode, tvConfirm, tvEmail, tvGetCode, tvLater, tvTitle);
    }
    // Converts the recorded id into its resource name so the failure message points to the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
