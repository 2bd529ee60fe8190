/*
 * Binds the modern voice message layout, a CardView root holding the btnPlay and ivWaveform image
 * views, the layoutVoicePlayer ConstraintLayout, and the tvDuration and tvVoiceTranscription text
 * views. Creation runs from inflate through bind to the private constructor. bind checks the five
 * ids in order and builds the object only when every one resolves; otherwise it throws with the
 * resource name of the first missing id. The binding keeps no state other than these final view
 * references.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

/**
 * 现代化语音消息布局ViewBinding实现类
 * 用于绑定现代化风格的语音消息布局，包含播放按钮、波形图、时长显示和转写文本等UI元素
 */
public final class LayoutModernVoiceMessageBinding implements ViewBinding {
    /**
     * Typed CardView, so the layout's root must be a CardView; getRoot returns it with that type,
     * letting callers use card methods without a cast.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView btnPlay;

    @NonNull
    public final ImageView ivWaveform;

    /**
     * Must resolve to a ConstraintLayout; a view of another class under this id fails in bind with
     * ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final ConstraintLayout layoutVoicePlayer;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvVoiceTranscription;

    /**
     * 构造方法，创建LayoutModernVoiceMessageBinding实例
     *
     * @param rootView 根视图
     * @param btnPlay 播放/暂停按钮
     * @param ivWaveform 音频波形图标或动画
     * @param layoutVoicePlayer 语音播放控制区域
     * @param tvDuration 语音时长显示文本
     * @param tvVoiceTranscription 语音转写文本显示
     */
    private LayoutModernVoiceMessageBinding(@NonNull CardView rootView, @NonNull ImageView btnPlay,
            @NonNull ImageView ivWaveform, @NonNull ConstraintLayout layoutVoicePlayer,
            @NonNull TextView tvDuration, @NonNull TextView tvVoiceTranscription) {
        this.rootView = rootView;
        this.btnPlay = btnPlay;
        this.ivWaveform = ivWaveform;
        this.layoutVoicePlayer = layoutVoicePlayer;
        this.tvDuration = tvDuration;
        this.tvVoiceTranscription = tvVoiceTranscription;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutModernVoiceMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutModernVoiceMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; attaching happens in
        // the branch below.
        View root = inflater.inflate(R.layout.layout_modern_voice_message, parent, false);
        // With attachToParent true, parent must be non-null, since the view is added by an
        // explicit addView after inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutModernVoiceMessageBinding bind(@NonNull View rootView) {
        int id;
        // The block runs btnPlay, ivWaveform, layoutVoicePlayer, tvDuration, then
        // tvVoiceTranscription; if the third lookup fails, id is R.id.layoutVoicePlayer and the
        // last two are skipped.
        missingId: {
            id = R.id.btnPlay;
            ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.ivWaveform;
            ImageView ivWaveform = ViewBindings.findChildViewById(rootView, id);
            if (ivWaveform == null) {
                break missingId;
            }

            id = R.id.layoutVoicePlayer;
            ConstraintLayout layoutVoicePlayer = ViewBindings.findChildViewById(rootView, id);
            if (layoutVoicePlayer == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvVoiceTranscription;
            TextView tvVoiceTranscription = ViewBindings.findChildViewById(rootView, id);
            if (tvVoiceTranscription == null) {
                break missingId;
            }

            // The bound root must be a CardView for this cast to succeed.
            return new LayoutModernVoiceMessageBinding((CardView) rootView, btnPlay, ivWaveform,
                    layoutVoicePlayer, tvDuration, tvVoiceTranscription);
        }
        // Builds the message from the resource name, so the exception identifies the view by name
        // rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
