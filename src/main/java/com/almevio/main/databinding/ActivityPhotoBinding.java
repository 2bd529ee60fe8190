/*
 * View binding for the activity_photo layout, with no data-binding state. It inflates the layout
 * and checks that one required child, a button, is present. Both inflate overloads end in bind,
 * which either returns a holder for the root LinearLayout and the button or throws
 * NullPointerException naming the missing id.
 */
package com.almevio.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almevio.main.R;

public final class ActivityPhotoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnVoice;

    private ActivityPhotoBinding(@NonNull LinearLayout rootView, @NonNull Button btnVoice) {
        this.rootView = rootView;
        this.btnVoice = btnVoice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false, so parent only supplies layout params. Attaching
        // happens separately so that bind receives the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.activity_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoBinding bind(@NonNull View rootView) {
        int id;
        // In this labeled block, a null lookup breaks out with id still holding the missing view's
        // id. The code after the block turns that id into a resource name for the error.
        missingId: {
            id = R.id.btn_voice;
            Button btnVoice = ViewBindings.findChildViewById(rootView, id);
            if (btnVoice == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout.
            return new ActivityPhotoBinding((LinearLayout) rootView, btnVoice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
