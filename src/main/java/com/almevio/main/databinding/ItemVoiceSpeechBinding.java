/*
 * Binds the voice speech item layout, a LinearLayout root with the two text views tvSpeaker and
 * tvSpeechText. inflate creates the tree, and bind finds both children by id or throws a
 * NullPointerException naming the first id it cannot find. The private constructor only stores the
 * references.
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
 * Holds only the three view references and is created only through bind.
 */
public final class ItemVoiceSpeechBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSpeaker;

    @NonNull
    public final TextView tvSpeechText;

    private ItemVoiceSpeechBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSpeaker,
            @NonNull TextView tvSpeechText) {
        this.rootView = rootView;
        this.tvSpeaker = tvSpeaker;
        this.tvSpeechText = tvSpeechText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVoiceSpeechBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVoiceSpeechBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_voice_speech, parent, false);
        // A true attachToParent requires a non-null parent; the view is added as its last child.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVoiceSpeechBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // tvSpeaker is checked before tvSpeechText, so if both are missing the error names
            // tvSpeaker.
            id = R.id.tvSpeaker;
            TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeaker == null) {
                break missingId;
            }

            id = R.id.tvSpeechText;
            TextView tvSpeechText = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeechText == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ItemVoiceSpeechBinding((LinearLayout) rootView, tvSpeaker, tvSpeechText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
