/*
 * Binds the QR scanning screen: a DecoratedBarcodeView scanner, an album button, a custom overlay
 * and a title bar inside a LinearLayout root. inflate creates the view tree and passes its root to
 * bind. bind looks up each required child by id and throws if one is absent, so every public field
 * is non-null once a binding exists. getRoot exposes the root for setContentView.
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

import com.almevio.common.view.TitleBar;
import com.almevio.main.R;
import com.almevio.main.ui.scan.ScanOverlayView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityScanQrcodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DecoratedBarcodeView barcodeScanner;

    @NonNull
    public final Button btnAlbum;

    @NonNull
    public final ScanOverlayView scanOverlay;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private; reached only from bind, after every lookup has succeeded.
     */
    private ActivityScanQrcodeBinding(@NonNull LinearLayout rootView, @NonNull DecoratedBarcodeView barcodeScanner, @NonNull Button btnAlbum, @NonNull ScanOverlayView scanOverlay, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.barcodeScanner = barcodeScanner;
        this.btnAlbum = btnAlbum;
        this.scanOverlay = scanOverlay;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns an unattached tree; add it to a parent yourself or pass it to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here and the root is added afterwards, so bind receives the
        // layout root rather than the parent. A true attachToParent with a null parent throws on
        // addView.
        View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanQrcodeBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup breaks out of this block to the throw below, with id still holding the
        // failing id. The lookups stop at the first missing view.
        missingId: {
            // findChildViewById searches the root's descendants, so the scanner may sit at any
            // depth under the root.
            id = R.id.barcode_scanner;
            DecoratedBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
            if (barcodeScanner == null) {
                break missingId;
            }

            id = R.id.btn_album;
            Button btnAlbum = ViewBindings.findChildViewById(rootView, id);
            if (btnAlbum == null) {
                break missingId;
            }

            id = R.id.scan_overlay;
            ScanOverlayView scanOverlay = ViewBindings.findChildViewById(rootView, id);
            if (scanOverlay == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout.
            return new ActivityScanQrcodeBinding((LinearLayout) rootView, barcodeScanner, btnAlbum, scanOverlay, titleBar);
        }
        // getResourceName turns the integer id into a readable name, such as one ending in
        // title_bar, so the exception says which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
