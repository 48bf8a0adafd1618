/*
 * Colours packed as ARGB ints with the top byte as alpha; all are opaque (0xff) except the
 * unselected text colour, which is white at alpha 0x80, about half opacity.
 */
package cc.miterio.smarthome.worldtech.constat;

public class Color {
	/** 字体颜色-未选中*/ 
	public static final int UNTEXTCOLOR = 0x80ffffff; 
	/** 字体颜色-选中*/ 
	public static final int TEXTCOLOR = 0xffffffff; 
	/** 橙色*/ 
	public static final int ORANGE = 0xffdc542e; 
	/** 绿色*/ 
	public static final int GREEN = 0xff2b88ef; 
	/** 紫色*/ 
	public static final int PURPLE = 0xff5e3ab8; 
	/** 黑色*/ 
	public static final int BLACK = 0xff1d1d1f; 
	/** 蓝色*/ 
	public static final int BLUE = 0Xff029217; 
	/** 红色*/ 
	public static final int RED = 0Xffbe1b48; 
}
