/*
 * Inflates a layout with an image, a loading indicator and a controls container, and exposes those
 * views through public fields and getters. While the view is attached to a window, a listener
 * built around it stays in EffectRegistry's shared static listener list; it is added on attach and
 * removed on detach.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cmn.CompatImageView;

import com.zalnonex.facecam.R;

import effects.EffectRegistry;

public class ModifyEffectView extends LinearLayout {

	public CompatImageView imageView;
	public View loadingView;
	public LinearLayout controlsLayout;
	/**
	 * Created once per view so that the same instance is added and later removed; a fresh instance
	 * on each call would leave the earlier one in the shared list.
	 */
	public final EffectRegistry.Listener listener = new ModifyEffectListener(this);

	public ModifyEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to it, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.modify_effect_view, this);
		
		imageView = (CompatImageView) findViewById(R.id.image);
		loadingView = findViewById(R.id.loading);
		controlsLayout = (LinearLayout) findViewById(R.id.controls);
	}
	
	public String getLayerName() {
		return null;
	}

	public CompatImageView getImageView() {
		return imageView;
	}
	
	public View getLoadingView() {
		return loadingView;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		EffectRegistry.listeners.add(listener);
	}

	@Override
	public void onDetachedFromWindow() {
		// Removed before the superclass detach runs, so the static list no longer holds this
		// detached view through its listener.
		EffectRegistry.listeners.remove(listener);
		super.onDetachedFromWindow();
	}
}
