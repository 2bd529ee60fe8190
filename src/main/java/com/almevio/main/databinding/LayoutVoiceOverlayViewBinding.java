/*
 * Collects references to a voice overlay view rooted in a LinearLayout: twenty-five child views
 * found by resource ID, plus the root itself under a second field name. Callers get an instance
 * from inflate, which creates the view tree and passes its root to bind, or they call bind
 * directly on a root built elsewhere. bind searches the children one by one in field declaration
 * order and throws on the first one absent, so a finished instance never holds a null view. All
 * fields are final and set once in the private constructor.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/** Generated binding for layout_voice_overlay_view.xml */
public final class LayoutVoiceOverlayViewBinding implements ViewBinding {
  /**
   * The same LinearLayout is also published as voiceOverlayRoot. This private field is what
   * getRoot returns, typed as LinearLayout.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final RelativeLayout bjfs;
  @NonNull public final TextView bjly;
  @NonNull public final LinearLayout bottomLl;
  @NonNull public final ImageView caly;
  @NonNull public final ImageView dialogCancel;
  @NonNull public final TextView dialogSend;
  @NonNull public final ImageView imgTips;
  @NonNull public final LinearLayout llDialogSend;
  @NonNull public final LinearLayout llQxbj;
  @NonNull public final LinearLayout llWsb;
  @NonNull public final TextView lyProgress;
  @NonNull public final LinearLayout lyView;
  @NonNull public final RelativeLayout qxbj;
  @NonNull public final TextView qxly;
  @NonNull public final TextView status;
  @NonNull public final TextView textTips;
  @NonNull public final TextView topTip;
  @NonNull public final TextView tvBjfs;
  @NonNull public final TextView tvLeftTip;
  @NonNull public final TextView tvRightTip;
  @NonNull public final TextView tvWsb;
  @NonNull public final ImageView voiceLoading;
  /**
   * Not looked up by ID: bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull public final LinearLayout voiceOverlayRoot;
  @NonNull public final RelativeLayout voiceStatusContainer;
  @NonNull public final EditText yysb;
  /**
   * Typed as plain View, so callers must cast to reach the methods of any more specific class.
   */
  @NonNull public final View zwView;

  /**
   * The parameters are positional, and many share a type, such as the eleven TextViews. bind must
   * pass them in exactly this order, because swapping two of the same type still compiles but
   * wires the wrong views into the fields.
   */
  private LayoutVoiceOverlayViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bjfs, @NonNull TextView bjly, @NonNull LinearLayout bottomLl,
      @NonNull ImageView caly, @NonNull ImageView dialogCancel, @NonNull TextView dialogSend,
      @NonNull ImageView imgTips, @NonNull LinearLayout llDialogSend,
      @NonNull LinearLayout llQxbj, @NonNull LinearLayout llWsb, @NonNull TextView lyProgress,
      @NonNull LinearLayout lyView, @NonNull RelativeLayout qxbj, @NonNull TextView qxly,
      @NonNull TextView status, @NonNull TextView textTips, @NonNull TextView topTip,
      @NonNull TextView tvBjfs, @NonNull TextView tvLeftTip, @NonNull TextView tvRightTip,
      @NonNull TextView tvWsb, @NonNull ImageView voiceLoading,
      @NonNull LinearLayout voiceOverlayRoot, @NonNull RelativeLayout voiceStatusContainer,
      @NonNull EditText yysb, @NonNull View zwView) {
    this.rootView = rootView;
    this.bjfs = bjfs;
    this.bjly = bjly;
    this.bottomLl = bottomLl;
    this.caly = caly;
    this.dialogCancel = dialogCancel;
    this.dialogSend = dialogSend;
    this.imgTips = imgTips;
    this.llDialogSend = llDialogSend;
    this.llQxbj = llQxbj;
    this.llWsb = llWsb;
    this.lyProgress = lyProgress;
    this.lyView = lyView;
    this.qxbj = qxbj;
    this.qxly = qxly;
    this.status = status;
    this.textTips = textTips;
    this.topTip = topTip;
    this.tvBjfs = tvBjfs;
    this.tvLeftTip = tvLeftTip;
    this.tvRightTip = tvRightTip;
    this.tvWsb = tvWsb;
    this.voiceLoading = voiceLoading;
    this.voiceOverlayRoot = voiceOverlayRoot;
    this.voiceStatusContainer = voiceStatusContainer;
    this.yysb = yysb;
    this.zwView = zwView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceOverlayViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is built detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout-param creation here. Attaching is done separately by addView,
    // which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_voice_overlay_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceOverlayViewBinding bind(@NonNull View rootView) {
    int id;
    // Every step records its resource ID in id before the search. The first null result breaks out
    // of the labeled block and skips all later lookups, and the code after the block turns the
    // recorded ID into the error message.
    missingId: {
      id = R.id.bjfs;
      RelativeLayout bjfs = ViewBindings.findChildViewById(rootView, id);
      if (bjfs == null) {
        break missingId;
      }

      id = R.id.bjly;
      TextView bjly = ViewBindings.findChildViewById(rootView, id);
      if (bjly == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.caly;
      ImageView caly = ViewBindings.findChildViewById(rootView, id);
      if (caly == null) {
        break missingId;
      }

      id = R.id.dialogCancel;
      ImageView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialogSend;
      TextView dialogSend = ViewBindings.findChildViewById(rootView, id);
      if (dialogSend == null) {
        break missingId;
      }

      id = R.id.imgTips;
      ImageView imgTips = ViewBindings.findChildViewById(rootView, id);
      if (imgTips == null) {
        break missingId;
      }

      id = R.id.llDialogSend;
      LinearLayout llDialogSend = ViewBindings.findChildViewById(rootView, id);
      if (llDialogSend == null) {
        break missingId;
      }

      id = R.id.llQxbj;
      LinearLayout llQxbj = ViewBindings.findChildViewById(rootView, id);
      if (llQxbj == null) {
        break missingId;
      }

      id = R.id.llWsb;
      LinearLayout llWsb = ViewBindings.findChildViewById(rootView, id);
      if (llWsb == null) {
        break missingId;
      }

      id = R.id.lyProgress;
      TextView lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = R.id.lyView;
      LinearLayout lyView = ViewBindings.findChildViewById(rootView, id);
      if (lyView == null) {
        break missingId;
      }

      id = R.id.qxbj;
      RelativeLayout qxbj = ViewBindings.findChildViewById(rootView, id);
      if (qxbj == null) {
        break missingId;
      }

      id = R.id.qxly;
      TextView qxly = ViewBindings.findChildViewById(rootView, id);
      if (qxly == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.text_tips;
      TextView textTips = ViewBindings.findChildViewById(rootView, id);
      if (textTips == null) {
        break missingId;
      }

      id = R.id.topTip;
      TextView topTip = ViewBindings.findChildViewById(rootView, id);
      if (topTip == null) {
        break missingId;
      }

      id = R.id.tvBjfs;
      TextView tvBjfs = ViewBindings.findChildViewById(rootView, id);
      if (tvBjfs == null) {
        break missingId;
      }

      id = R.id.tvLeftTip;
      TextView tvLeftTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTip == null) {
        break missingId;
      }

      id = R.id.tvRightTip;
      TextView tvRightTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTip == null) {
        break missingId;
      }

      id = R.id.tvWsb;
      TextView tvWsb = ViewBindings.findChildViewById(rootView, id);
      if (tvWsb == null) {
        break missingId;
      }

      id = R.id.voiceLoading;
      ImageView voiceLoading = ViewBindings.findChildViewById(rootView, id);
      if (voiceLoading == null) {
        break missingId;
      }

      // The root is cast instead of searched, and id keeps the previous value. If the root is not
      // a LinearLayout, the cast throws ClassCastException, which bypasses the missing-view
      // message.
      LinearLayout voiceOverlayRoot = (LinearLayout) rootView;

      id = R.id.voice_status_container;
      RelativeLayout voiceStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceStatusContainer == null) {
        break missingId;
      }

      id = R.id.yysb;
      EditText yysb = ViewBindings.findChildViewById(rootView, id);
      if (yysb == null) {
        break missingId;
      }

      id = R.id.zwView;
      View zwView = ViewBindings.findChildViewById(rootView, id);
      if (zwView == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, and rootView and voiceOverlayRoot
      // both receive the root.
      return new LayoutVoiceOverlayViewBinding((LinearLayout) rootView, bjfs, bjly, bottomLl, caly,
          dialogCancel, dialogSend, imgTips, llDialogSend, llQxbj, llWsb, lyProgress, lyView, qxbj,
          qxly, status, textTips, topTip, tvBjfs, tvLeftTip, tvRightTip, tvWsb, voiceLoading,
          voiceOverlayRoot, voiceStatusContainer, yysb, zwView);
    }
    // Reached only through a break. getResourceName maps id back to package:type/entry, so a
    // missing yysb gives a message ending in id/yysb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
