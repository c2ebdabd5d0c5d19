package com.app.touchtalent.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * LinearLayout whose content a vertical drag scrolls up by toMove pixels. On release it snaps to
 * the top (scrollY = toMove) or back to 0. Both touch handlers drag only after
 * setUpwardMotionHeight has replaced the -1 default.
 */
public class MyLinearLayout extends LinearLayout {
	private boolean DEBUG = true;
	private String TAG = "MZ";
	private static final int INVALID_POINTER = -1;		// An invalid pointer id.
	private float mTouchSlop;							// Distance a move must exceed before it counts as a drag
	private float mInitialMotion;						// Used to track the initial touch down event
	private float lastX;									// Tracks the last x position of the pointer
	private float lastY;									// Tracks the last y position of the pointer (useful for dragging)
	private float motion;									// Tracks the motion of the last drag step
	private int toMove = -1;					// The distance to move depending on the position (top bar, bottom bar)
	private int mMinimumVelocity;						// Configuration variables for velocity
	private int mMaximumVelocity;
	private Scroller mScroller;							// Used for smoothly scrolling
	private boolean isAtTop = false;					// Keeps track of whether or not we are at the end of scrolling
	private boolean isDragging;							// Tracking current state
	private boolean unableToDrag;
    private int mActivePointerId = INVALID_POINTER;		// To handle activities with multiple pointers (e.g. more than one finger on the screen) 
	private static final int MAX_SETTLE_DURATION = 600; // ms

    public MyLinearLayout(Context context) {
        super(context);
        init();
    }   

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void init(){
    	final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    	mTouchSlop = configuration.getScaledTouchSlop();

    	mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();    	
		motion = 0;
		mScroller = new Scroller(this.getContext());
    }

	BottomPage bp;
	View exceptionView;
	View maxUp;
	int actionBarHeight;
	int val = 0;

    /**
     * When the layout is at the top, a downward move is left to the children if canMoveDown() is
     * true and the touch lies outside exceptionView.
     */
    public interface BottomPage {
    	public boolean canMoveDown() ;
    }
	
	public void setBp(BottomPage bp, View view) {
		this.bp = bp;
		this.exceptionView = view;
	}
	
	/**
	 * Compares against the view's on-screen rectangle and returns false for a null view.
	 */
	private boolean inViewBounds(View view, int x, int y) {
		if (view != null) {
			Rect rect = new Rect();
			int coord[] = new int[2];
			//Get the child view's coordinates
			view.getDrawingRect(rect);
			view.getLocationOnScreen(coord);
			//Offseting the child view drawing area based on the coordinates 
			rect.offset(coord[0], coord[1]);
			//Check whether the touches co-ordinates falls within this views bounds
			return rect.contains(x, y);
		}
		return false;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// Restore reads these same two keys; state that is not a Bundle goes straight to super.
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putBoolean("isAtTop", isAtTop);
		return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if(state instanceof Bundle) {
			Bundle bundle= (Bundle) state;
			isAtTop = bundle.getBoolean("isAtTop");
			state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@SuppressLint("NewApi")
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		
        /*
         * The dragging works as follows:
         * 		1. After intercepting the event the following motion events are handled and consumed
         * 		   in onTouchEvent
         * 		2. During the ACTION_DOWN event return false so motion events can still pass through
         * 		   to the children
         * 		3. Afterwards return true only while dragging
         */
		
    	if(toMove != -1){
	    	final int action = ev.getAction() & MotionEvent.ACTION_MASK;
	    	
	        // Always take care of the touch gesture being complete.
	        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
	            // Release the drag.
	        	if(DEBUG) Log.v(TAG, "Intercept done!");
	            // Clear all drag state on UP/CANCEL and return false so the children receive the
	            // gesture's end.
	            isDragging = false;
	            unableToDrag = false;
	            if(v != null){
		            v.recycle();
		            v = null;
	            }
	            mActivePointerId = INVALID_POINTER;
	            return false;
	        }
	        
	        // Nothing more to do here if we have decided whether or not we
	        // are dragging.
	        if (action != MotionEvent.ACTION_DOWN) {
	            // Once a gesture is decided, later events skip the checks below.
	            if (isDragging) {
	            	if(DEBUG) Log.v(TAG, "Intercept returning true!");
	            	return true;
	            } else if(unableToDrag){
	            	if(DEBUG) Log.v(TAG, "Intercept returning false!");
	            	return false;
	            }
	        }
	
	        switch (action) {
	        case MotionEvent.ACTION_MOVE: {				// Subsequent Touch Event
	
	            /*
	             * isDragging == false, otherwise the shortcut would have caught it.
	             */
	            final int activePointerId = mActivePointerId;
	            // No pointer id means this method never saw the DOWN of this gesture.
	            if (activePointerId == INVALID_POINTER) {
	                // If we don't have a valid id, the touch down wasn't on
	                // our
	                // view.
	                break;
	            }
	
	            /*
	             * When at the top, leave upward moves and downward moves that the
	             * bottom page can handle itself to the children.
	             */
	            final float x = ev.getX();
	            final float y = ev.getY();
	            if (isAtTop && (y < lastY || (y > lastY && (!inViewBounds(exceptionView, (int)x, (int)y) && bp != null && bp.canMoveDown())))) {
	            	return false;
	            }
	            final float xDiff = Math.abs(x - lastX);
	            final float yDiff = Math.abs(y - lastY);
	            // A drag needs vertical travel past the slop that also exceeds horizontal travel.
	            // Example: slop 16, dx 5, dy 20 starts a drag. A horizontal move past the slop
	            // instead hands the rest of the gesture to the children.
	            if (yDiff > mTouchSlop && yDiff > xDiff) {
	                if(DEBUG) Log.v(TAG, "Starting drag! " + motion);
	                isDragging = true;
	
	                /*
	                 * Start scrolling with this move.
	                 */
	                performDrag(y);
	            } else if (xDiff > mTouchSlop) {
	
	                /*
	                 * This gesture is not going to be a drag. This
	                 * prevents further checking.
	                 */
	            	if(DEBUG) Log.v(TAG, "Starting unable to drag!");
	                unableToDrag = true;
	            }
	            break;
	        }
	
	        case MotionEvent.ACTION_DOWN: {				// Initial Touch Event
	
	            /*
	             * Remember location of down event.
	             */
	        	lastX = ev.getX();
	        	lastY = ev.getY();
	            mInitialMotion = lastY;
	            
	            isDragging = false;
	            unableToDrag = false;
	            this.mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
	            
	        	// DOWN is never intercepted, so children still get it; only the start point is
	        	// recorded.
	        	return false;
	        }
	
	        case MotionEvent.ACTION_POINTER_UP:			//
	            break;
	        }
	
	        /*
	         * The only time we want to intercept motion events is if we are
	         * in the drag mode.
	         */
	        return isDragging;
    	}
    	else
    		return false;
    }
	
	// This will also keep track of the velocity of scrolls
	VelocityTracker v;	
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        
        // Created per gesture; endDrag and an intercepted UP/CANCEL recycle it and clear the
        // field.
        if(v == null){
        	v = VelocityTracker.obtain();
        }
        v.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {				// Initial Touch Event
            /*
             * Remember where the initial touch event came in so we can get the motion later
             */
            mInitialMotion = ev.getY();

            lastY = mInitialMotion;
            lastX = ev.getX();
            
    		mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
            break;
        }
        
        case MotionEvent.ACTION_MOVE: {
            final float x = ev.getX();
            final float y = ev.getY();
            
            if (!isDragging) {
                final float xDiff = Math.abs(x - lastX);
                final float yDiff = Math.abs(y - lastY);
                if (yDiff > mTouchSlop && yDiff > xDiff) {
                    if(DEBUG) Log.v(TAG, "Starting drag! " + motion);
                    isDragging = true;
                }
            }
            
            if (isDragging){
            	performDrag(y);
            }
            
            
            break;
        }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
	            
	        	/*
	        	 * Snap to the top or the bottom on a fast fling or a long enough drag
	        	 */
	        	final VelocityTracker vt = v;
				// A units value of 1000 gives pixels per second, capped at the maximum fling
				// velocity.
				vt.computeCurrentVelocity(1000, mMaximumVelocity);
	            final int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(vt, mActivePointerId);
	            
	        	float sy = lastY;
	        	// Snap on a fling above the minimum velocity or on a drag of at least a third of
	        	// the height. Example: height 900 gives 300, and moving from y=800 to 450 (350 px)
	        	// scrolls to the top. With neither, or with no net movement, the view stays where
	        	// the drag left it.
	        	int dy = getHeight() / 3 ;
	        	if(Math.abs(initialVelocity) > mMinimumVelocity || Math.abs(mInitialMotion - sy) >= dy){
	        		if(sy < mInitialMotion){
	        			smoothScrollTo(toMove, initialVelocity);
	        			isAtTop = true;
	        			if (DEBUG) Log.v(TAG, "Flinging to top" + mInitialMotion + "---" + sy);
	        		}
	        		else if(sy > mInitialMotion){
	        			smoothScrollTo(0, initialVelocity);
	        			isAtTop = false;
	        			if (DEBUG) Log.v(TAG, "Flinging to bottom" + mInitialMotion + "---" + sy);
	        		}
	        	}
	            mActivePointerId = INVALID_POINTER;
	            endDrag();
	            break;
            }
        }
        return true;
    }
	
/************************ START-Smoothscroller helper functions ****************************************/	
	float distanceInfluenceForSnapDuration(float f) {
	    f -= 0.5f; // center the values about 0.
	    f *= 0.3f * Math.PI / 2.0f;
	    return (float) Math.sin(f);
    }
	
	/**
	 * Animates scrollY from its current value to y, with x unchanged.
	 */
	private void smoothScrollTo(int y, int velocity){
		
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = 0;
        int dy = y - sy;
        
        int height = dy;
        final int duration;
	    final int halfHeight = height / 2;
	    final float distance = halfHeight + halfHeight * distanceInfluenceForSnapDuration( Math.min(1f, 1.0f * Math.abs(dx) / height));
	    velocity = Math.abs(velocity);
	    if (velocity > 0) {
	        duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
	    } else {
	        final float pageHeight = (float) height;
	        final float pageDelta = (float) Math.abs(dx) / pageHeight;
	        duration = (int) ((pageDelta + 1) * 100);
	    }
	    final int finalDuration = Math.min(duration, MAX_SETTLE_DURATION);

        // Without a duration argument, Scroller uses its default; invalidate() triggers
        // computeScroll, which applies each frame.
        mScroller.startScroll(sx, sy, dx, dy);
        invalidate();	
	}
/************************ END-Smoothscroller helper functions *********************************************/

	private void performDrag(float y) {

        
        // Moving the finger up raises scrollY. Example: scrollY 100, lastY 500, y 480 gives 120.
        float scroll = getScrollY() + (lastY - y);
		motion = (int) (lastY - y);
        // The fraction lost by the int cast is added back to lastY. Example: scroll 120.6 scrolls
        // to 120 and carries 0.6 into the next step.
        lastY = y;
 
        
        /*
         * Carry the fractional part of the scroll over to the next step.
         */

        lastY += scroll - (int) scroll;
        // Only values strictly between 0 and toMove are applied directly. Values at or below 0
        // leave the scroll unchanged, and exactly toMove leaves it unchanged with isAtTop false.
        if(scroll > 0 && scroll < toMove){
        	
        	MyLinearLayout.this.scrollTo(this.getScrollX(), (int) scroll);
			if (DEBUG) Log.v(TAG, "Called on touch " + scroll + " tomove " + toMove);
        	
        }
        // Past the limit, clamp to toMove and mark the layout as at the top.
        if(scroll > toMove){
        	isAtTop = true;
        	MyLinearLayout.this.scrollTo(this.getScrollX(), toMove);
        }
        else{
        	isAtTop = false;
        }
	}
	
	private void endDrag() {
        isDragging = false;
        unableToDrag = false;

        if (v != null) {
            v.recycle();
            v = null;
        }
	}
	
	@Override
    public void computeScroll() {
        // Each frame applies the next Scroller position and requests another frame until the
        // animation finishes.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else {
            super.computeScroll();
        }
    }
	
	/**
	 * Enables dragging. If the layout is already at the top, for example after a state restore, it
	 * jumps to the new height at once.
	 */
	public void setUpwardMotionHeight(int height){
		this.toMove = height;
		if(isAtTop){
			MyLinearLayout.this.scrollTo(this.getScrollX(), toMove);
		}
	}
}
