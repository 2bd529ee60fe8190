/*
 * Builds a full-width, content-height sheet anchored at the bottom, with photo album, take
 * pictures, save image and cancel rows. The init block inflates the binding and wires the clicks.
 * Each action row runs its callback if one is set, then dismisses. The setters only store
 * callbacks and return the builder for chaining. Clicks read the fields when tapped, so callbacks
 * set after construction still take effect.
 */
package com.almevio.main.ui.mine.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.DialogHeadPhotoChooseBinding

class HeadPhotoChooseDialog {
    class Builder(activity: FragmentActivity) : BaseDialogFragment.Builder<Builder>(activity) {
        private val mBinding = DialogHeadPhotoChooseBinding.inflate(LayoutInflater.from(activity))
        private var mOnPhotoAlbumCall: (() -> Unit)? = null
        private var mOnTakePicturesCall: (() -> Unit)? = null
        private var mOnSaveImageCall: (() -> Unit)? = null

        /**
         * initView runs after the property initializers above, so mBinding is already inflated
         * when it is used here.
         */
        init {
            initView()
        }

        private fun initView() {
            setContentView(mBinding.root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)
            mBinding.clPhotoAlbum.onClick {
                // When no callback was set, the safe call does nothing and the row only closes the
                // dialog.
                mOnPhotoAlbumCall?.invoke()
                dismiss()
            }
            mBinding.clTakePictures.onClick {
                mOnTakePicturesCall?.invoke()
                dismiss()
            }
            mBinding.clSaveImage.onClick {
                mOnSaveImageCall?.invoke()
                dismiss()
            }
            mBinding.tvCancel.onClick {
                dismiss()
            }
        }

        fun setTakePicturesCall(onTakePicturesCall: () -> Unit): Builder {
            mOnTakePicturesCall = onTakePicturesCall
            return this
        }

        fun setPhotoAlbumCall(onPhotoAlbumCall: () -> Unit): Builder {
            mOnPhotoAlbumCall = onPhotoAlbumCall
            return this
        }

        fun setSaveImageCall(onSaveImageCall: () -> Unit): Builder {
            mOnSaveImageCall = onSaveImageCall
            return this
        }

    }
}
