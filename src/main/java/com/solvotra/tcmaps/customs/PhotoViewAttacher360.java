/*
 * Extends PhotoViewAttacher so that, at minimum zoom, horizontal touch moves step through the
 * levels of the image's drawable instead of panning it. onTouch always runs the base handling
 * first. It then uses the current scale to decide whether dragging is allowed and whether to
 * rotate, and onDrag and onFling follow that decision. The level index, the last touch point and
 * the drag flag are state shared across these callbacks. The setters choose the step distance, the
 * highest level and whether rotation is on at all.
 */
package com.solvotra.tcmaps.customs;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewAttacher360 extends PhotoViewAttacher {

	/**
	 * Levels run from 0 to this value inclusive, so the default cycles through 25 images before
	 * wrapping.
	 */
	private static final int DEFAULT_IMAGE_LEVEL_MAX = 24;
	private static final int DEFAULT_DISTANCE_X_TO_ROTATE = 5;

	private int mImageIndex = 0;
	private int mImageMaxLevel = DEFAULT_IMAGE_LEVEL_MAX;
	private int mDistanceXtoRotate = DEFAULT_DISTANCE_X_TO_ROTATE;

	private boolean mSupport3D360 = false;

	private int mStartX;
	private int mStartY;
	private int mEndX;
	private int mEndY;

	/**
	 * Rewritten on every touch by onTouch and read by onDrag, so panning is possible only while
	 * zoomed in.
	 */
	private boolean mAllowDrag = true;
	
	public PhotoViewAttacher360(ImageView imageView) {
		super(imageView);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// All the processes to the original method
		boolean handle = super.onTouch(v, ev);
		
		// With rotation on, onRotate's result replaces the base result, so down, up, move, cancel
		// and outside events all report as handled.
		if(mSupport3D360 && isOriginScale()) {
			// processes 3D 360 rotation
			mAllowDrag = false;
			handle = onRotate(ev);
		} else if(isOriginScale()){
			// Do not allow to drag the photo
			mAllowDrag = false;
		} else {
			mAllowDrag = true; 
		}
			
		return handle;
	}
	
	@Override
	public void onFling(float startX, float startY, float velocityX,
			float velocityY) {
		// At minimum scale flings are dropped, in line with the drag block set in onTouch.
		if(!isOriginScale()) super.onFling(startX, startY, velocityX, velocityY);
	}
	
	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		super.onScale(scaleFactor, focusX, focusY);
		
		// Once a pinch reaches or goes below the minimum scale, the base attacher's update() is
		// called.
		if(getScale() <= getMinimumScale())
		{
			update();
		}
		
	}
	
	@Override
	public void onDrag(float dx, float dy) {
		if(mAllowDrag) super.onDrag(dx, dy);
	}
	
	private boolean isOriginScale() {
		boolean result = false;
		// Exact float equality, so a scale even slightly above the minimum counts as zoomed and
		// re-enables dragging.
		if(getScale() == getMinimumScale()) result = true;
		
		return result;
	}
	
	/** 
	 * Set image maximum level to the image. This should be matched to the image level in the drawable resource. 
	 * Default value is 24
	 */
	public void setImageMaxLevel(int imageMaxLevel) {
		this.mImageMaxLevel = imageMaxLevel;
	}
	
	/**
	 * Set distance on X pixel to rotate the image. Default is 5.
	 * @param distanceXtoRotate Distance X in pixel to rotate to next step
	 */
	public void setDistanceXtoRotate(int distanceXtoRotate) {
		this.mDistanceXtoRotate = distanceXtoRotate;
	}
	
	/**
	 * Set true to support 360 image rotation.
	 * @param support3D360
	 */
	public void setSupport3D360(boolean support3D360) {
		this.mSupport3D360 = support3D360;
	}
	
	private boolean onRotate(MotionEvent event) {
		boolean handled = true;
		ImageView imageView = getImageView();
		
		if(imageView != null) {
			int action = MotionEventCompat.getActionMasked(event);
			
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				mStartX = (int) event.getX();
				mStartY = (int) event.getY();
				
				// A press steps one level back, wrapping below 0 to the top; with the default,
				// index 0 becomes 24.
				mImageIndex--;
				if(mImageIndex < 0) mImageIndex = mImageMaxLevel;
				imageView.setImageLevel(mImageIndex);
				
				break;
				
			case MotionEvent.ACTION_UP:
				mEndX = (int) event.getX();
				mEndY = (int) event.getY();
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				mEndX = (int) event.getX();
				mEndY = (int) event.getY();
				
				// Each move is measured from the previous move's X, not from the press; with step
				// 5, going from x=100 to x=107 advances one level.
				if(mEndX - mStartX > mDistanceXtoRotate) {
					mImageIndex++;
					if(mImageIndex > mImageMaxLevel) mImageIndex = 0;
					imageView.setImageLevel(mImageIndex);
				}
				
				if(mEndX - mStartX < (mDistanceXtoRotate * -1)) {
					mImageIndex--;
					if(mImageIndex < 0) mImageIndex = mImageMaxLevel;
					imageView.setImageLevel(mImageIndex);
				}
				
				// The reference point moves on every event, so a drag of 5 px or less per event
				// never reaches the threshold.
				mStartX = (int) event.getX();
				mStartY = (int) event.getY();
				
				break;
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				break;
			
				// Other masked actions, such as a second pointer going down, are reported as not
				// handled.
				default:
					handled = false;
					break;
				
			}
			
		}
		
		return handled;
	}
	
	/**
	 * Shows level 0 again and syncs the index; if no ImageView is attached, neither changes.
	 */
	public void resetImageLevel() {
		ImageView imageView = getImageView();
		
		if(imageView != null) {
			imageView.setImageLevel(0);
			mImageIndex = 0;
		}
	}
}
