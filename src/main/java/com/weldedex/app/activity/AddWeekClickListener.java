/*
 * Each click asks the shared controller to add 604800 (7 × 24 × 60 × 60), the number of seconds in
 * seven days.
 */
package com.weldedex.app.activity;

import android.view.View;

class AddWeekClickListener implements View.OnClickListener {

	final PlaybackController controller;

	AddWeekClickListener(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.addTime(7 * 24 * 60 * 60);
	}
}
