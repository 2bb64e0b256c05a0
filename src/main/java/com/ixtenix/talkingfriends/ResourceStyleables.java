/*
 * Holds four public static arrays of attribute ids with seven, eight, one and five entries. The
 * arrays are mutable, so a write by any caller is seen by all.
 */
package com.ixtenix.talkingfriends;

public final class ResourceStyleables {
   public static final int[] attrsAndroid = new int[]{16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907};
   public static final int[] attrsCustom = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
   public static final int[] attrsExtra = new int[]{2130771976};
   public static final int[] attrsPager = new int[]{2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
}
