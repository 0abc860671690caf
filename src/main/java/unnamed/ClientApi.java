/*
 * Single-method contract the push client implements to start from a context.
 */
package unnamed;

import android.content.Context;

/**
 * The push client's start-up call.
 */
public interface ClientApi {
    void init(Context context);
}
