/*
 * Base h implementation: the no-argument handler does nothing, both error handlers print the stack
 * trace, and only a(Bundle) can be overridden.
 */
package com.ixtenix.talkingfriends;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;

public abstract class AbstractRequestListener implements h {
   public final void a() {
   }

   public void a(Bundle bundle) {
   }

   public final void a(com.a.a.i error) {
      error.printStackTrace();
   }

   public final void a(d error) {
      error.printStackTrace();
   }
}
