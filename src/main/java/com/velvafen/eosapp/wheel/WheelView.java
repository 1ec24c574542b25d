/*
 * A ScrollView with its own scrolling switched off, whose touches instead spin a wheel image
 * beneath a fixed overlay image. onTouch turns the horizontal finger position into an angle and
 * follows the finger while dragging. On release it snaps the wheel to the nearest of eighteen
 * 20-degree steps. On every event considerClickingBehavior maps the snapped angle to a sector
 * index and tells the listener when that index changes.
 */
package com.velvafen.eosapp.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velvafen.eosapp.R;

public class WheelView extends ScrollView implements View.OnTouchListener {

	/**
	 * Degrees of rotation for a drag across the full screen width.
	 */
	private final static float SENSITIVITY = 180;
	private final static int FIXED_DRAWABLE_ID = R.drawable.shutter_release, WHEEL_DRAWABLE_ID = R.drawable.wheel, NUMBER_OF_CLICKS = 18;
	ImageView rotatingView;
	/**
	 * lastRotation is the snapped angle the wheel rests at after the last release.
	 * startingRotation is the finger's angle at touch-down, so each drag adds to where the
	 * previous one ended.
	 */
	float lastRotation = 0, startingRotation = 0;
	/**
	 * Starts at 0, which is the sector reported when the listener is first set.
	 */
	int previousClickIndex = 0;
	OnWheelClickListener onWheelClickListener = null;
	SparseArray<String> clickIdentifiers = new SparseArray<String>();

	public static interface OnWheelClickListener {
		void onWheelClick(String identifier);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
		setLongClickable(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		RelativeLayout layOverlayer = new RelativeLayout(this.getContext());
		layOverlayer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(layOverlayer);

		rotatingView = new ImageView(this.getContext());
		rotatingView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rotatingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rotatingView.setImageDrawable(this.getContext().getResources()
				.getDrawable(WHEEL_DRAWABLE_ID));
		layOverlayer.addView(rotatingView);

		ImageView fixedView = new ImageView(this.getContext());
		fixedView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		fixedView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		fixedView.setImageDrawable(this.getContext().getResources()
				.getDrawable(FIXED_DRAWABLE_ID));
		// Added after the wheel, so the fixed image is drawn on top of it.
		layOverlayer.addView(fixedView);

		setOnTouchListener(this);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// x divided by screen width, times 180: a finger at the middle of the screen gives 90
		// degrees.
		float currentEventRotation = (ev.getX() / getResources()
				.getDisplayMetrics().widthPixels)
				* SENSITIVITY;

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startingRotation = currentEventRotation;
		}
		float rotation = lastRotation
				+ (currentEventRotation - startingRotation);
		// Only one 360 is subtracted and negative angles are not wrapped; the modulo in
		// considerClickingBehavior still maps them to a sector.
		if (rotation >= 360)
			rotation -= 360;

		// 360 / NUMBER_OF_CLICKS is 20, so this rounds to the nearest multiple of 20: 47 degrees
		// gives 47/20 = 2.35, which rounds to 2, so 40.
		float finalRotation = Math.round(rotation / (360 / NUMBER_OF_CLICKS))
				* (360 / NUMBER_OF_CLICKS);
		RotateAnimation rotAnimation;

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			rotAnimation = new RotateAnimation(rotation, finalRotation,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			rotAnimation.setDuration(250);
			rotAnimation.setFillAfter(true);
			// Only a release updates lastRotation, so the drag in progress is measured from the
			// last snapped angle.
			lastRotation = finalRotation;
		} else {
			// While dragging, a 1 ms animation from and to the same angle, kept by fillAfter,
			// holds the image at the finger's angle.
			rotAnimation = new RotateAnimation(rotation, rotation,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotAnimation.setInterpolator(new LinearInterpolator());
			rotAnimation.setDuration(1);
			rotAnimation.setFillAfter(true);
		}
		rotatingView.startAnimation(rotAnimation);

		// Runs on every event, so sector changes are reported during the drag each time the
		// snapped angle crosses a 20-degree step.
		considerClickingBehavior(finalRotation);

		return true;
	}

	private void considerClickingBehavior(float newRotation) {
		// Counts sectors in the opposite direction to the angle. 0 degrees gives 360/20 = 18, and
		// 18 % 18 = 0. 40 degrees gives 320/20 = 16. -40 degrees gives 400/20 = 20, and 20 % 18 =
		// 2. setOnWheelClickListener must have been called before the first touch that changes the
		// sector.
		int preferredClickIndex = (int) ((360 - newRotation) / (360 / NUMBER_OF_CLICKS))
				% NUMBER_OF_CLICKS;
		if (preferredClickIndex != previousClickIndex) {
			onWheelClickListener.onWheelClick(clickIdentifiers
					.get(preferredClickIndex));
		}
		previousClickIndex = preferredClickIndex;
	}

	/**
	 * Returning false here and in arrowScroll turns off ScrollView's own touch and arrow-key
	 * scrolling; touches reach onTouch through the listener set in the constructor.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean arrowScroll(int direction) {
		return false;
	}

	/* Getters e setters */

	public OnWheelClickListener getOnWheelClickListener() {
		return onWheelClickListener;
	}

	public void setOnWheelClickListener(
			OnWheelClickListener onWheelClickListener) {
		// Reports the current sector's identifier at once, so identifiers should be registered
		// before the listener.
		this.onWheelClickListener = onWheelClickListener;
		onWheelClickListener.onWheelClick(clickIdentifiers
				.get(previousClickIndex));
	}

	public void setClickIdentifierForPosition(int position, String identifier) {
		if (identifier == null)
			clickIdentifiers.delete(position);
		clickIdentifiers.put(position, identifier);
	}
}
