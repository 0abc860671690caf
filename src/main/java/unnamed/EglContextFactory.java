/*
 * Creates and destroys the EGL context for GLSurfaceView, logging any pending EGL error just
 * before and just after creation. The context shares no objects with another context and is
 * created with no attribute list.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglContextFactory implements GLSurfaceView.EGLContextFactory {

  private static int CONTEXT_CLIENT_VERSION = 12440;
  private final TagLogger logger = LoggerFactory.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

  /**
   * eglGetError returns the last error and resets it, so the loop logs the pending error in hex
   * and stops once EGL_SUCCESS comes back.
   */
  private void checkError(String msg, EGL10 egl) {
    while (true) {
      int error = egl.eglGetError();
      if (error == EGL10.EGL_SUCCESS) {
        return;
      }
      logger.error(String.format("%s: EGL error: 0x%x", msg, error));
    }
  }

  @Override
  public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
     checkError("Before eglCreateContext", egl);
     EGLContext context = egl.eglCreateContext(
        display, config, EGL10.EGL_NO_CONTEXT, null);
        checkError("After eglCreateContext", egl);
        return context;
  }

  @Override
  public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    egl.eglDestroyContext(display, context);
  }
}
