/*
 * Holds four public static int codes with the values 2 through 5.
 */
package com.lorralia.util;

/*情绪表情给定的参数，为了便于表达情绪人笑哭生气惊讶，根据不同的表达选取下列情绪表情的刷新*/
public class FaceUtil {
	public static int XI=2;
	public static int NU=3;
	public static int SX=4;
	public static int KX=5;
}
