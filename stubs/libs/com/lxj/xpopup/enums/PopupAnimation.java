// Stand-in for XPopup's PopupAnimation enum, written for this app's calls; the real library is not served here.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
