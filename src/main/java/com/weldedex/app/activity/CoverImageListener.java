/*
 * Shows a loaded cover bitmap in the controller's cover view rather than in the view passed to the
 * callback. On failure it loads the default cover, whose URI is a string resource, through
 * FallbackCoverListener, so at most one fallback load follows a failure.
 */
package com.weldedex.app.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.weldedex.app.R;

class CoverImageListener extends SimpleImageLoadingListener {

	final PlaybackController controller;

	CoverImageListener(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		controller.coverView.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Fall back to the default video cover
		ImageLoader.getInstance().loadImage(controller.getString(R.string.app_cover_video), new FallbackCoverListener(this));
	}
}
