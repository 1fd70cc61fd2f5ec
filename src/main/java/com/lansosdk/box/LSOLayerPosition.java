/*
 * Five anchor positions: the four corners and the centre.
 */
package com.lansosdk.box;

public enum LSOLayerPosition {
	LeftTop, LeftBottom, RightTop, RightBottom, Center,
}
