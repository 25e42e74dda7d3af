package com.weldedex.app.activity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows the default cover. The second overload is empty, so a failed default cover requests
 * nothing further.
 */
class FallbackCoverListener extends b.e.a.b.f.c_2 {

	final CoverImageListener owner;

	FallbackCoverListener(CoverImageListener owner) {
		this.owner = owner;
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		owner.controller.coverView.setImageBitmap(loadedImage);
	}

	@Override
	public void a(String imageUri, View view, b.e.a.b.a.b_2 failReason) {

	}
}
