/*
 * Empty final class in this package, with no members and no behavior.
 */
package com.evtevik.hulunote;

public final class R2D2Activity$$ExternalSyntheticBackport1 {
}
