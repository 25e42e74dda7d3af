package com.weldedex.app.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the default cover. onLoadingFailed is empty, so a failed default cover requests
 * nothing further.
 */
class FallbackCoverListener extends SimpleImageLoadingListener {

	final CoverImageListener owner;

	FallbackCoverListener(CoverImageListener owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		owner.controller.coverView.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}
}
