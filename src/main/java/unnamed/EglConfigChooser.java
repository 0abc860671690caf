/*
 * Picks an EGL framebuffer configuration for GLSurfaceView. chooseConfig asks EGL for every config
 * with at least 4 bits each of red, green and blue. selectConfig then ranks them in three tiers:
 * an exact match of the required RGBA sizes that also meets the depth and stencil minimums, then
 * an exact RGBA match alone, then simply the first config returned. The constructor fixes those
 * requirements, and configs are logged only when both the debug flag and the logger allow it.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
  private static final boolean debugLogging = DebugFlags.LOG_EGL_CONFIGS;
  private static final int[] RGBA8888_SPEC = {8, 8, 8, 8};
  private static final int[] RGB565_SPEC = {5, 6, 5, 0};
  private static final int[] RGB444_SPEC = {4, 4, 4, 0};
  /**
   * EGL attribute list of name/value pairs ended by EGL_NONE, setting the minimum every returned
   * config must meet.
   */
  private static int[] configSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_NONE};
  /**
   * These defaults are always overwritten by the constructor, whose every branch copies four
   * values.
   */
  private final int[] requiredSpec = {4, 4, 4, 4};
  private int minDepth = 4;
  private int minStencil = 4;
  private final TagLogger logger = LoggerFactory.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

  /**
   * A failed query yields failureValue. With 0, a missing attribute fails any nonzero requirement
   * but matches a zero one, such as the 565 alpha.
   */
  private int getConfigAttrib(EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display, EGLConfig config, int attr, int failureValue) {
  int[] v = new int[1];
  return egl.eglGetConfigAttrib(display, config, attr, v) ? v[0] : failureValue;
  }

  private EGLConfig selectConfig(EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display, EGLConfig[] configs) {
  EGLConfig[] candidates = configs;
  int count = configs.length;



  for(int index = 0; index < count; ++index) {
    EGLConfig config = candidates[index];
    int depth = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
    int stencil = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
    // Depth and stencil are minimums, while colour sizes must match exactly, so an 8888 config
    // never satisfies a 565 request. Example: with requirement {5,6,5,0}, depth 16 and stencil 0,
    // a 5/6/5/0 config with 24-bit depth is taken here.
    if(depth >= this.minDepth && stencil >= this.minStencil) {
    int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
    int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
    int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
    int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
    if(r != this.requiredSpec[0] || g != this.requiredSpec[1] || b != this.requiredSpec[2] || a != this.requiredSpec[3]) {
      continue;
    }

    this.logger.info("Selecting a first tier OGL configuration spec");
    return config;
    }
  }

  this.logger.debug("Unable to locate a preferred #1 OGL configuration spec - relaxing requirements");
  EGLConfig[] fallbacks = configs;
  int fallbackCount = configs.length;
  int fallbackIndex;



  // This second pass drops the depth and stencil test, so the same 5/6/5/0 config with no depth
  // buffer is accepted here.
  for(fallbackIndex = 0; fallbackIndex < fallbackCount; ++fallbackIndex) {
    EGLConfig config1 = fallbacks[fallbackIndex];
    int r1 = this.getConfigAttrib(egl, display, config1, EGL10.EGL_RED_SIZE, 0);
    int g1 = this.getConfigAttrib(egl, display, config1, EGL10.EGL_GREEN_SIZE, 0);
    int b1 = this.getConfigAttrib(egl, display, config1, EGL10.EGL_BLUE_SIZE, 0);
    int a1 = this.getConfigAttrib(egl, display, config1, EGL10.EGL_ALPHA_SIZE, 0);
    if(r1 == this.requiredSpec[0] && g1 == this.requiredSpec[1] && b1 == this.requiredSpec[2] && a1 == this.requiredSpec[3]) {
    this.logger.debug("Selecting a second tier OGL configuration spec");
    return config1;
    }
  }

  this.logger.debug("Unable to locate even a reasonable #2 OGL configuration spec");
  this.logger.info("Selecting a third tier OGL configuration spec");
  // The array is non-empty because chooseConfig throws on a zero count.
  return configs[0];
  }

  private void logConfig(EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display, EGLConfig config, int index) {
  if(!this.logger.isEnabled()) {
    return;
  } else {
    // Attribute codes and names pair by index, so both arrays must keep the same length and order.
    int[] attrArr = new int[]{12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354};
    String[] nameArr = new String[]{"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT"};
    int[] value = new int[1];
    String desc = String.format("Configuration %d:", new Object[]{Integer.valueOf(index)});
    int i = 0;

    for(int len = attrArr.length; i < len; ++i) {
    int attr = attrArr[i];
    String name = nameArr[i];
    if(egl.eglGetConfigAttrib(display, config, attr, value)) {
      desc = desc + String.format("  %s: \t%d\n", new Object[]{name, Integer.valueOf(value[0])});
    } else {
      desc = desc + String.format("  %s: \t~~ not found ~~\n", new Object[]{name});

      // Drains pending EGL errors so the failed query does not surface as an error on later EGL
      // calls.
      while(egl.eglGetError() != EGL10.EGL_SUCCESS) {
      ;
      }
    }
    }
    this.logger.debug(desc);

  }
  }

  private void logAllConfigs(EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display, EGLConfig[] configs) {
  if(this.logger.isEnabled()) {
    int i = 0;

    for(int len = configs.length; i < len; ++i) {
    EGLConfig config = configs[i];
    this.logConfig(egl, display, config, i);
    }

  }
  }

  @Override
  public EGLConfig chooseConfig(EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display) {
  int[] i = new int[1];
  // With a null array and size 0, this call only stores the number of matches in i[0]. The second
  // call fills the array.
  egl.eglChooseConfig(display, configSpec, null, 0, i);
  int configCount = i[0];
  if(configCount <= 0) {
    this.logger.error("Failed to locate suitable OGL Context configuration info");
    throw new IllegalArgumentException("No configs match min configSpec");
  } else {
    EGLConfig[] configs = new EGLConfig[configCount];
    egl.eglChooseConfig(display, configSpec, configs, configCount, i);
    if(debugLogging && this.logger.isEnabled()) {
    this.logAllConfigs(egl, display, configs);
    }

    EGLConfig config = this.selectConfig(egl, display, configs);
    if(debugLogging && this.logger.isEnabled()) {
    // The chosen config is logged with index -9999 in place of a position.
    this.logConfig(egl, display, config, -9999);
    }

    return config;
  }
  }

  /**
   * targetRGBA 0 requires 8/8/8/8, 1 requires 5/6/5/0 and any other value 4/4/4/0. needDepth sets
   * a 16-bit depth minimum and needStencil an 8-bit stencil minimum; otherwise each minimum is 0.
   */
  public EglConfigChooser(int targetRGBA, boolean needDepth, boolean needStencil) {
  int i;
  switch(targetRGBA) {
  case 0:
    for(i = 0; i < 4; ++i) {
    this.requiredSpec[i] = RGBA8888_SPEC[i];
    }
    break;
  case 1:
    for(i = 0; i < 4; ++i) {
    this.requiredSpec[i] = RGB565_SPEC[i];
    }
    break;
  default:
    for(i = 0; i < 4; ++i) {
    this.requiredSpec[i] = RGB444_SPEC[i];
    }
  }

  if(needDepth) {
    this.minDepth = 16;
  } else {
    this.minDepth = 0;
  }

  if(needStencil) {
    this.minStencil = 8;
  } else {
    this.minStencil = 0;
  }

  }
}
