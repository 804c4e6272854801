// Stand-in for the PageIndicatorView library (not served by the registry): only the members the app calls.
package com.rd.animation.type;

public enum AnimationType { NONE }
