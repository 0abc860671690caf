/*
 * Drives the native renderer from the Android render surface: the constructor registers the bridge
 * with C++, RenderInit sends the screen size in pixels and millimetres, and each surface lifecycle
 * method forwards to one native call. C++ calls back through jniSetDisplayPercent to set the scale
 * on the activity's view manager.
 */
package com.evtetec.GameLib.Bridge.Rendering;

import android.util.DisplayMetrics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import unnamed.TagLogger;
import unnamed.LoggerFactory;
import unnamed.RenderFlow;

public  class BridgeRendering implements I_BridgeDisposal
{
    /**
     * The logger tag is the simple class name cut to at most 22 characters; BridgeRendering has
     * 15, so it is used whole.
     */
    private final TagLogger log = LoggerFactory.getLogger(getClass().getSimpleName().length() > 22 ? getClass().getSimpleName().substring(0, 22) : getClass().getSimpleName());
    final RenderFlow renderFlowRef;

    private static final float INCH_TO_MM = 25.4f;

    public BridgeRendering()
    {
        jniBridgeInit();
        // Native init runs before the state hook is taken, and BaseActivity.getInstance() must
        // already return an activity here.
        renderFlowRef = BaseActivity.getInstance().createStateHook();
    }

    @Override
    public void Bridge_Dispose() {
        jniBridgeDone();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    //calls from Java code to C++
    private native void jniRenderInit(int width, int height, float widthMm, float heightMm);
    public final  void RenderInit()
    {
        BaseActivity activity = BaseActivity.getInstance();
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        // Converts pixels to millimetres: 1080 px at 432 dpi is 2.5 inches, and 2.5 times 25.4
        // gives 63.5 mm. Dividing the int by the float dpi avoids integer truncation.
        float widthMm = (width/d.xdpi) * INCH_TO_MM;
        float heightMm = (height/d.ydpi) * INCH_TO_MM;

        jniRenderInit(width, height, widthMm, heightMm);
    }

    private native void jniRenderAreaCreated();
    public void RenderAreaCreated()
    {
        jniRenderAreaCreated();
    }

    private native void jniRenderAreaResized(int width, int height);
    public final void RenderAreaResized(int width, int height)
    {
        jniRenderAreaResized(width, height);
    }

    private native void jniRenderAreaReload();
    public final void RenderReloadContextData()
    {
        jniRenderAreaReload();
    }

    private native void jniRenderAreaDestroyed();
    public void RenderAreaDestroyed()
    {
        jniRenderAreaDestroyed();
    }

    private native void jniRenderDrawPreDraw();
    private native void jniRenderDrawFrame();
    public final void RenderDrawFrame()
    {
        // call predraw, and then update the frame
        jniRenderDrawPreDraw();
        jniRenderDrawFrame();
    }

    //calls from C++ code to Java
    private void jniSetDisplayPercent(float percent) {
        BaseActivity.getInstance().getViewManager().setScale(percent);
    }



}//end of class
