/*
 * Hosts the native renderer on a SurfaceView. Surface callbacks on the UI thread record the
 * surface state, and a render thread started in surfaceCreated creates the native activity, passes
 * that state to AndroidJNILib before each OnRender call, and paces frames. init must run before
 * the surface is created, because run() reads the fields it stores. The flags mSurfaceCreated,
 * mSurfaceChanged and mSurfaceDestroyed are shared by both threads and decide which create, resize
 * or destroy calls reach native code. Key and touch events go to AndroidJNILib on the UI thread.
 */
package com.braravik.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@SuppressLint("ViewConstructor")
public class AndroidView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
    private static final String LOG_TAG = "ege_" + AndroidView.class.getSimpleName();

    /**
     * Set by surfaceChanged and cleared by updateNativeSurface, which run on different threads,
     * hence volatile.
     */
    private volatile boolean mSurfaceChanged = false;
    private boolean mSurfaceCreated = false;
    private SurfaceHolder mCurSurfaceHolder = null;
    private int mCurFormat = 0;
    private int mCurWidth = 0;
    private int mCurHeight = 0;
    /**
     * Once set, this stays set until OnRender asks for a reset, so later render threads skip both
     * OnCreateActivity and OnDestroyActivity.
     */
    private boolean mSurfaceDestroyed = false;

    private volatile boolean running;
    private Thread thread;
    private static final int MAX_FPS = 60;
    /**
     * Integer division gives 16 ms per frame, which is about 62 frames per second rather than
     * exactly 60.
     */
    private static final int FRAME_PERIOD = 1000/MAX_FPS;
    private static final int MAX_FRAME_SKIPS = 5;

    private Activity mActivity;
    private Context mContext;
    private AssetManager mAssetManager;
    private String mInternalDataPath;
    private String mExternalDataPath;
    private String mPackageName;
    private String mSourceDir;
    private int mSDKVersion;
    private byte[] mSavedState;
    private int mWidth;
    private int mHeight;

// Constructor
	public AndroidView(Context context)
	{
		super(context);
        getHolder().addCallback(this);
    	// add focus
		this.setFocusable(true);
	}
	
	/**
	 * Stores the values that run() passes to OnCreateActivity; it must be called before the
	 * surface exists, since the render thread reads these fields whenever it creates the native
	 * activity.
	 */
	public void init(	Activity activity,
						Context context,
						AssetManager assets,
						String internalDataPath,
						String externalDataPath,
						String packageName,
						String sourceDir,
						int sdkVersion,
						byte[] savedState,
                        int width,
                        int height)
	{
        mActivity = activity;
		mContext = context;
		mAssetManager = assets;
		mInternalDataPath = internalDataPath;
		mExternalDataPath = externalDataPath;
		mPackageName = packageName;
		mSourceDir = sourceDir;
		mSDKVersion = sdkVersion;
		mSavedState = savedState;
        mWidth = width;
        mHeight = height;
	}
	
	private void updateNativeSurface()
	{
		// A new surface takes precedence over a resize: when both flags are set, OnCreateSurface
		// goes out this frame and OnResizeSurface on the next, with the same size.
		if(mSurfaceCreated)
		{
			AndroidJNILib.OnCreateSurface(
					mCurSurfaceHolder.getSurface(),
					mCurWidth, mCurHeight);
			mSurfaceCreated = false;
		}
		else if(mSurfaceChanged)
		{
			// Cleared before the size is read, so a resize that arrives meanwhile is sent next frame.
			mSurfaceChanged = false;
			AndroidJNILib.OnResizeSurface(mCurWidth, mCurHeight);
		}
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	Log.d(LOG_TAG, "surfaceChanged" + ": " + width + " x " + height);
    	mCurSurfaceHolder = holder;
    	mCurFormat = format;
    	mCurWidth = width;
    	mCurHeight = height;
    	// set last, so the render thread sees the new size with the flag
    	mSurfaceChanged = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    	Log.d(LOG_TAG, "surfaceCreated");
    	// mSurfaceDestroyed is not cleared here. After a destroy, the new thread skips
    	// OnCreateActivity and only sends OnCreateSurface.
    	mSurfaceCreated = true;
    	mCurSurfaceHolder = holder;

    	// Each created surface gets a fresh render thread; any earlier one was joined and cleared
    	// in surfaceDestroyed.
    	thread = new Thread(this);
        running = true;
        thread.start();
    }
 
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Log.d(LOG_TAG, "surfaceDestroyed");
    	AndroidJNILib.OnDestroySurface(holder.getSurface());
    	mSurfaceDestroyed = true;
    	
    	// Blocks the UI thread until the render thread has exited, so no frame runs after this
    	// callback returns.
    	stopRunning();
    }

    private void stopRunning()
    {
        running = false;     // Stop game loop

        // wait until the game loop thread has finished
        boolean retry = true;
        // Interrupts are ignored and join is retried, so this returns only once the thread has
        // died.
        while(retry)
        {
            try {
                thread.join();
                retry = false;
            }
            catch (InterruptedException e) {}
        }
        
        thread = null;
    }

    @Override
    public void run()
    {
    	long refreshTime;
    	int sleepTime = 0;

        Log.d(LOG_TAG, "Starting game loop");
        // The outer loop recreates the native activity each time OnRender asks for a reset; each
        // pass of the inner loop is one frame.
        while (running) {
            // create unless the surface was destroyed
        	if(!mSurfaceDestroyed)
            {
                AndroidJNILib.OnCreateActivity(
    			mActivity,
    			mContext,
    			mAssetManager,
    			mInternalDataPath,
    			mExternalDataPath,
    			mPackageName,
    			mSourceDir,
    			mSDKVersion,
    			mSavedState,
                mWidth,
                mHeight
                );
            }
        	while(running)
            {
                refreshTime = System.currentTimeMillis();

                updateNativeSurface();
                // A non-zero result asks for a full restart: the flags make the next outer pass
                // recreate the activity, send OnCreateSurface, then a resize on the frame after.
                if (AndroidJNILib.OnRender() != 0) {
                    // reset
                    mSurfaceDestroyed = false;
                    mSurfaceCreated = true;
                    mSurfaceChanged = true;
                    break;
                }

                // Example: a frame that took 5 ms sleeps 11 ms; one that took 20 ms gives -4, so
                // the next frame starts at once.
                sleepTime = (int)(FRAME_PERIOD - (System.currentTimeMillis() - refreshTime));
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    }
                    catch (InterruptedException ex) {}
                }
            }

            // should destroy?
            AndroidJNILib.OnRender();
            // After a reset the flag is false and the activity is destroyed before being
            // recreated; after surfaceDestroyed it is true, so OnDestroyActivity is skipped here
            // and OnCreateActivity in the next thread.
            if(!mSurfaceDestroyed)
                AndroidJNILib.OnDestroyActivity();
        }
    }

// Key handling
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Native code decides first; true consumes the key, otherwise the view's default handling
    	// runs.
    	if(AndroidJNILib.OnKeyUp(keyCode))
    		return true;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(AndroidJNILib.OnKeyDown(keyCode))
    		return true;

        return super.onKeyDown(keyCode, event);
    }
    
// Trackball handling
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	return super.onTrackballEvent(event);
    }

// Touch handling
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The action index names the pointer that went down or up; for ACTION_MOVE it is 0, so
        // moves are reported only for the pointer at index 0.
        final int pointer_index = event.getActionIndex();
        final int x = (int) event.getX(pointer_index);
        final int y = (int) event.getY(pointer_index);
        final int pid = event.getPointerId(pointer_index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                AndroidJNILib.OnHandleTouchBegin(x, y, pid);
                break;

            case MotionEvent.ACTION_MOVE:
                AndroidJNILib.OnHandleTouchMove(x, y, pid);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                AndroidJNILib.OnHandleTouchEnd(x, y, pid);
                break;
        }

        // Every touch is consumed, including action kinds not listed in the switch.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean  hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
