/*
 * Static design area of 176 by 144 with its aspect ratio, plus the scaled size and centring
 * offsets that fitToAspect derives from it.
 */
package com.ixtenix.talkingfriends;

public final class ScreenConfig {
   public static float designAspect;
   public static int designHeight;
   public static int designWidth;
   public static int offsetX;
   public static int offsetY;
   public static int scaledHeight;
   public static int scaledWidth;

   static {
      designWidth = 176;
      designHeight = 144;
      designAspect = (float)designWidth / (float)designHeight;
      scaledWidth = designWidth;
      scaledHeight = designHeight;
      offsetX = 0;
      offsetY = 0;
   }

   // Shrinks one side of the design area to the given aspect ratio and centres it.
   static void fitToAspect(float aspect) {
      if (designAspect < aspect) {
         // Example: aspect 2.0 is larger than 176/144, so scaledHeight = 88 and offsetY = (144 -
         // 88) / 2 = 28.
         scaledHeight = (int)(designWidth / aspect);
         offsetY = (designHeight - scaledHeight) / 2;
      } else {
         // Example: aspect 1.0 gives scaledWidth = 144 and offsetX = 16. The side that is not
         // touched keeps its earlier value.
         scaledWidth = (int)(designHeight * aspect);
         offsetX = (designWidth - scaledWidth) / 2;
      }
   }
}
