/*
 * Declares an empty final class with no fields or methods.
 */
package com.evtevik.hulunote.service;

public final class NavCoreService$$ExternalSyntheticBackport0 {
}
