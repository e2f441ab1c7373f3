// Stands in for the NetEase IM UIKit (in-memory, no cloud).
package com.netease.nim.uikit.impl.customization;

import java.io.Serializable;

/** Passed along in the chat screen's intent; the default chat screen needs no customising. */
public class DefaultP2PSessionCustomization implements Serializable {
}
