package com.ixtenix.superstarfree;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class StageDebugTmp {
    @Test
    public void debug() throws Exception {
        StartMain.setUpHost();
        new File(TalkingFriendsApplication.getAssetsDirectoryFor(RuntimeEnvironment.getApplication()), ".sd").createNewFile();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        StartMain.run(1000);
        System.out.println("DBG pending=" + main.isStartupPending() + " state=" + Main.getStateMachine().getCurrentState() + " active=" + Main.getStateMachine().getCurrentState().getActive());
        java.lang.reflect.Field pf = Main.class.getDeclaredField("promoController"); pf.setAccessible(true);
        Object pc = pf.get(main);
        java.lang.reflect.Field sf = pc.getClass().getDeclaredField("slots"); sf.setAccessible(true);
        for (Object slot : (List<?>) sf.get(pc)) {
            java.lang.reflect.Field af = com.ixtenix.superstarfree.promo.PromoSlot.class.getDeclaredField("action"); af.setAccessible(true);
            com.ixtenix.engine.animation.AnimationSequence a = (com.ixtenix.engine.animation.AnimationSequence) af.get(slot);
            System.out.println("DBG slot " + slot + " action=" + a + (a == null ? "" : " cancelled=" + a.cancelled + " frames=" + a.getFrames().size()));
        }
        for (String n : new String[] {"animations/bg/0001.png", "animations/tomWakesUp/0001.png"}) {
            byte[] data = new byte[100000]; int len = main.getAssets().open(n).read(data);
            for (int w = 0; w < 5; w++) android.graphics.BitmapFactory.decodeByteArray(data, 0, len);
            long ta = System.nanoTime();
            for (int i = 0; i < 10; i++) android.graphics.BitmapFactory.decodeByteArray(data, 0, len);
            System.out.println("DBG pure decode " + n + " " + len + " bytes ms " + (System.nanoTime() - ta) / 10e6);
            ta = System.nanoTime();
            for (int i = 0; i < 10; i++) com.ixtenix.funnetworks.util.ImageDecoder.decodeByteArray(java.util.Arrays.copyOf(data, len));
            System.out.println("DBG ImageDecoder " + (System.nanoTime() - ta) / 10e6);
            ta = System.nanoTime();
            for (int i = 0; i < 10; i++) new FrameBitmap(n).loadBitmapCached(main, false);
            System.out.println("DBG FrameBitmap " + (System.nanoTime() - ta) / 10e6);
        }
        long t0 = System.nanoTime();
        for (int i = 0; i < 10; i++) new FrameBitmap("animations/bg/0001.png").loadBitmapCached(main, false);
        System.out.println("DBG decode ms/frame " + (System.nanoTime() - t0) / 10e6);
        t0 = System.nanoTime();
        android.graphics.Bitmap bm = new FrameBitmap("animations/bg/0001.png").loadBitmapCached(main, false);
        android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) c.drawBitmap(bm, new android.graphics.Matrix(), null);
        System.out.println("DBG draw ms/frame " + (System.nanoTime() - t0) / 10e6);
        View burp = main.findViewById(R.id.burp);
        System.out.println("DBG burp vis=" + burp.getVisibility() + " " + burp.getLeft() + "," + burp.getTop() + " w=" + burp.getWidth());
        for (int i = 0; i < 10; i++) { dump(); StartMain.run(100); }
        long now = SystemClock.uptimeMillis();
        System.out.println("DBG down=" + burp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        System.out.println("DBG up=" + burp.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0)));
        for (int i = 0; i < 20; i++) { dump(); StartMain.run(100); }
    }
    static void dump() throws Exception {
        Object h = MediaEngine.getInstance().messageLooper.getHandler();
        java.lang.reflect.Field ct = h.getClass().getDeclaredField("currentTask"); ct.setAccessible(true);
        Object t = ct.get(h);
        java.lang.reflect.Field rn = MediaEngine.class.getDeclaredField("running"); rn.setAccessible(true);
        System.out.println("DBG running=" + rn.get(MediaEngine.getInstance()) + " task=" + t + (t instanceof com.ixtenix.engine.animation.AnimationSequence ? " children=" + ((com.ixtenix.engine.animation.AnimationSequence) t).getChildren() : ""));
        List<FrameBitmap> f = MediaEngine.getInstance().getFrames();
        List<String> names = new ArrayList<>();
        if (f != null) for (FrameBitmap b : new ArrayList<>(f)) names.add(b.getFileName());
        System.out.println("DBG frames " + names);
    }
}
