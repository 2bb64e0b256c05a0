/*
 * BaseSpeechAnimation subclass that only adds a reference to its MainProxy.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.speechanimation.BaseSpeechAnimation;

final class MainProxyComponent extends BaseSpeechAnimation {
   final MainProxy proxy;

   MainProxyComponent(MainProxy mainProxy) {
      proxy = mainProxy;
   }
}
