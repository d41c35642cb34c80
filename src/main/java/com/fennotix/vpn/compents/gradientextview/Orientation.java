/*
 * Selects which end the shine in GradientTextView.start travels from.
 */
package com.fennotix.vpn.compents.gradientextview;

/**
 * 渐变文字的移动方向
 */
public enum Orientation {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
