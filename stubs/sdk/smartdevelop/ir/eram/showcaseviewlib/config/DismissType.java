// Stand-in for smartdevelop.ir.eram.showcaseviewlib.config.DismissType of the showcase GuideView
// library (not served from a Maven repository). Only the constant the app uses.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    /** A touch outside the message box dismisses the guide. */
    outside
}
