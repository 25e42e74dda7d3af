package com.weldedex.app.activity;

import android.graphics.Bitmap;
import android.view.View;

import b.e.a.b.e_2;

import com.weldedex.app.R;

/**
 * Shows the loaded cover. On failure it requests the default video cover through
 * FallbackCoverListener, which has no further fallback.
 */
class CoverImageListener extends b.e.a.b.f.c_2 {

	final PlaybackController controller;

	CoverImageListener(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		controller.coverView.setImageBitmap(loadedImage);
	}

	@Override
	public void a(String imageUri, View view, b.e.a.b.a.b_2 failReason) {
		// Fall back to the default video cover
		e_2.a().a(controller.getString(R.string.app_cover_video), new FallbackCoverListener(this));
	}
}
