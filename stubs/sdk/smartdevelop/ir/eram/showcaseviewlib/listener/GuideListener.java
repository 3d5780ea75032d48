// Stand-in for smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener of the showcase
// GuideView library (not served from a Maven repository).
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    /** view is the guide's target view. */
    void onDismiss(View view);
}
