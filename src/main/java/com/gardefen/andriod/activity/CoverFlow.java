/*
 * Turns each gallery child around the vertical axis by how far its centre is from the gallery's
 * centre, and moves it in depth so cards near the centre come forward. Enabling static
 * transformations makes Gallery ask getChildStaticTransformation for every child on each layout.
 * That method works out the angle, and transformImageBitmap turns it into a matrix through a
 * shared Camera. The gallery centre is cached in onSizeChanged.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 会员卡封面画廊。
 * A Gallery whose side cards turn away around their vertical axis and recede, by how far they are
 * from the centre (at most 60 degrees); the centred card faces the viewer.
 */
public class CoverFlow extends Gallery {

	/**
	 * The angle limit in degrees; it is reached when a child's centre is one child-width or more
	 * away from the gallery centre.
	 */
	private static final int MAX_ROTATION_ANGLE = 60;
	/**
	 * The nearest depth offset, used for the centred card before the rotation term is added.
	 */
	private static final int MAX_ZOOM = -120;

	private Camera mCamera = new Camera();
	private int mCoveflowCenter;

	public CoverFlow(Context context) {
		super(context);
		// Without this Gallery never calls getChildStaticTransformation, and the cards stay flat.
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	private int getCenterOfCoverflow() {
		// The middle of the area inside the padding: a width of 300 with padding 10 and 10 gives
		// 280 / 2 + 10 = 150.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The centre is recomputed only when the size changes; until the first size change it is
		// 0.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int rotationAngle = 0;
		if (childWidth > 0 && childCenter != mCoveflowCenter) {
			// For example, a child 100 wide whose centre is 50 left of the gallery centre gives
			// 0.5 * 60 = 30 degrees; 150 to the left gives 90, clamped to 60. Children to the
			// right get negative angles.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * MAX_ROTATION_ANGLE);
			if (Math.abs(rotationAngle) > MAX_ROTATION_ANGLE) {
				rotationAngle = rotationAngle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		// save and restore keep each child's translations and rotation from building up on the
		// shared Camera.
		mCamera.save();
		Matrix imageMatrix = t.getMatrix();
		int imageHeight = child.getHeight();
		int imageWidth = child.getWidth();
		int rotation = Math.abs(rotationAngle);
		mCamera.translate(0.0f, 0.0f, 100.0f);
		if (rotation < MAX_ROTATION_ANGLE) {
			// The depth is 100 plus (-120 + 1.5 * |angle|): 0 degrees gives -20 (pulled forward),
			// 40 degrees gives 40, and at 60 degrees this step is skipped, leaving 100.
			float zoomAmount = (float) (MAX_ZOOM + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Shifting to the child's centre before the camera matrix and back after it makes the turn
		// pivot on the card's middle rather than its left edge.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}
}
