/*
 * Promo-mode state that turns numeric hints from the state machine into scene plays, beeps, slot
 * updates and promo-video launches. It owns three PromoSlot objects whose enabled flags
 * updateSlotStates syncs from main's notification ids; that method also signals slotsChanged,
 * which wakes the thread started by hint 1, 2, 3 or 34. The lock guards pendingStarts, and the
 * check in each of these four hints lets only one such thread be pending at a time. Slot threads
 * end in showPromoVideo, while hint 32 and the queued tasks go through tryShowPromo.
 */
package com.ixtenix.superstarfree.promo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.state.State;
import com.ixtenix.state.StateMachine;
import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.activity.Video;
import com.ixtenix.superstarfree.stars.StarsScene;
import com.ixtenix.talkingfriends.speechanimation.AudioRendererProvider;
import com.ixtenix.talkingfriends.speechanimation.FileSpeechAnimation;
import com.ixtenix.talkingfriends.speechanimation.SpeechRendererProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

/**
 * {@link State} implementation for Promo mode.
 *
 */
@SuppressWarnings("synthetic-access")
public final class PromoController extends State {

    /**
     * Index order is fixed by the constructor: 0 is TomSlot, 1 is AngelaSlot, 2 is
     * GingerSlot; resolveState, updateSlotStates and the slot threads address slots by these
     * indexes.
     */
    List<PromoSlot> slots;

    /** Hosting activity */
    final Main main;

    /** Main state machine which hosts the controller */
    private final StateMachine stateMachine;

    /**
     * Both providers are built once in the constructor and returned unchanged by the getters
     * below.
     */
    private final SpeechRendererProvider speechRendererProvider;
    private final AudioRendererProvider audioRendererProvider;

    /**
     * Index into the stored video list for the next launch; advanced after each launch and wrapped
     * to 0 at the list length.
     */
    private int promoIndex = 0;
    /**
     * Raised on every offer, dialog or video shown; while above zero, unforced showPromoVideo
     * calls do nothing until resetShownCount clears it.
     */
    int shownCount;
    /**
     * Guards pendingStarts and owns slotsChanged; the slot threads and WaitForSlotsThread take it
     * through the owner field.
     */
    Lock lock = new ReentrantLock();
    /**
     * Signalled by updateSlotStates only for a non-null id list; signal wakes at most one waiting
     * thread.
     */
    Condition slotsChanged = lock.newCondition();
    /** Number of threads waiting on slotsChanged */
    int pendingStarts;

    public PromoController(final Main main) {
        slots = new ArrayList<PromoSlot>();

        // Slots are added in this order, which fixes the indexes the threads and resolveState use.
        slots.add(new TomSlot(this));
        slots.add(new AngelaSlot(this));
        slots.add(new GingerSlot(this));

        this.main = main;

        // Read from Main's static accessor rather than from the main argument.
        this.stateMachine = Main.getStateMachine();
        speechRendererProvider = new PromoSpeechRendererProvider(this);

        audioRendererProvider = new PromoAudioRendererProvider(this);
    }

    @Override
    public void onEnter(final Integer sourceId, final State from) {
        super.onEnter(sourceId, from);

        main.getSceneManager().enter();

        // A null or -1 source id keeps this state; -2 changes state only when a previous state
        // exists; any other id is forwarded. Example: sourceId 5 with from null changes to 5,
        // while -2 with from null does not.
        if (sourceId != null && sourceId != -1 && (sourceId != -2 || from != null)) {
            Main.getStateMachine().changeState(sourceId);
        }
    }

    @Override
    public void onExit(final Integer destinationId, final State from) {
        super.onExit(destinationId, from);
        // Balances the enter call made in onEnter.
        main.getSceneManager().exit();
    }

    @Override
    public State resolveState(final int hint) {
        // Every handled hint returns this controller; an unlisted hint throws
        // IllegalStateException.
        switch (hint) {
        case -6:
            main.getFunnetworksHandler().reset();
            break;

        // Accepted hints with no effect here.
        case -7:
        case -5:
        case -3:
            break;

        case -2:
            // Runs synchronously before the check task is queued, so the task sees the refreshed
            // enabled flags.
            updateSlotStates();

            PromoCheckTask checkTask = new PromoCheckTask(this);
            MediaEngine.getInstance().setPendingRunnable(checkTask);

            // Shows enabled slots and idles the rest while the queued task waits its turn.
            new BackgroundRefreshTask(this, Main.getStateMachine(), "bg").play();
            break;

        case -1:
            main.getFunnetworksHandler().markRequested();
            // Same refresh as hint -2, but the show task is queued and every slot is then shown
            // whatever its enabled flag.
            updateSlotStates();

            PromoShowTask showTask = new PromoShowTask(this);
            MediaEngine.getInstance().setPendingRunnable(showTask);

            // Start all slots
            new RunAllSlotsTask(this, Main.getStateMachine(), "bg").play();
            break;

        case 1:
            // Friend hints do nothing while startup is pending.
            if (!main.isStartupPending()) {
                if (slots.get(0).enabled) {
                    lock.lock();
                    try {
                        // Another thread already holds the count, so this hint plays no scene and
                        // starts no thread; break leaves the switch and finally still unlocks.
                        if (pendingStarts != 0) {
                            break;
                        }
                        // Decremented by the slot thread once it wakes from slotsChanged, or at
                        // once when its detection does not start.
                        pendingStarts++;
                    } finally {
                        lock.unlock();
                    }

                    // Played only after the count is taken, so a rejected hint stays silent.
                    new StarsScene().play();
                    new TomSlotThread(this).start();
                } else {
                    // A disabled slot gets only the scene and a fixed beep, with no thread.
                    new StarsScene().play();
                    BeepManager.getInstance().playBeep(50);
                }
            }
            break;
        // Hint 2 maps to slot index 2 and GingerSlotThread.
        case 2:
            if (!main.isStartupPending()) {
                if (slots.get(2).enabled) {
                    lock.lock();
                    try {
                        if (pendingStarts != 0) {
                            break;
                        }
                        pendingStarts++;
                    } finally {
                        lock.unlock();
                    }

                    new StarsScene().play();
                    new GingerSlotThread(this).start();
                } else {
                    new StarsScene().play();
                    BeepManager.getInstance().playBeep(51);
                }
            }
            break;
        // Hint 3 maps to slot index 1 and AngelaSlotThread.
        case 3:
            if (!main.isStartupPending()) {
                if (slots.get(1).enabled) {
                    lock.lock();
                    try {
                        if (pendingStarts != 0) {
                            break;
                        }
                        pendingStarts++;
                    } finally {
                        lock.unlock();
                    }

                    new StarsScene().play();
                    new AngelaSlotThread(this).start();
                } else {
                    new StarsScene().play();
                    BeepManager.getInstance().playBeep(52);
                }
            }
            break;

        case 4:
            // Hints 4 to 16 start no thread; each plays the scene and one beep, either fixed or
            // via playRandom over the listed values.
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(2, 1);
            }
            break;
        case 5:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(10, 17);
            }
            break;
        case 6:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playBeep(53);
            }
            break;
        case 7:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(12, 13);
            }
            break;
        case 8:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playBeep(54);
            }
            break;
        case 9:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(14, 15, 16);
            }
            break;
        case 10:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playBeep(66);
            }
            break;
        case 11:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playBeep(55);
            }
            break;
        case 12:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playBeep(56);
            }
            break;
        case 13:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(6, 102, 105);
            }
            break;
        case 14:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playBeep(57);
            }
            break;
        case 15:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(58, 59);
            }
            break;
        case 16:
            if (!main.isStartupPending()) {
                new StarsScene().play();
                BeepManager.getInstance().playRandom(60, 61, 62);
            }
            break;

        case 32:
            // Refreshes slots and tries the promo directly on this thread instead of queuing a
            // task.
            updateSlotStates();
            tryShowPromo();
            break;

        case 34:
            lock.lock();
            try {
                // Same single-pending gate as the friend hints; the thread started here checks no
                // slot once woken.
                if (pendingStarts != 0) {
                    break;
                }
                pendingStarts++;
            } finally {
                lock.unlock();
            }

            new WaitForSlotsThread(this).start();
            break;
        default:
            throw new IllegalStateException("Unknown action " + hint);
        }

        return this;
    }

    @Override
    public SpeechRendererProvider getSpeechRendererProvider() {
        return speechRendererProvider;
    }

    @Override
    public AudioRendererProvider getAudioRendererProvider() {
        return audioRendererProvider;
    }

    @Override
    public AnimationSequence getEngineModel() {
        // A new animation on each call, with this controller as its state, unlike the background
        // tasks, which pass null.
        return new FileSpeechAnimation(stateMachine, this, "bg", 0);
    }

    private void updateSlotStates() {
        // A null list re-enables every slot and sends no signal, so waiting threads keep sleeping.
        List<Integer> ids = main.getNotificationIds();
        if (ids == null) {
            if (slots != null) {
                for (PromoSlot slot : slots) {
                    slot.enabled = true;
                }
            }
        } else {
            // Ids from the list only ever disable slots; re-enabling happens only on a null list.
            // A slot switched off here wakes its friend with the get-up scene.
            for (int id : ids) {
                // Ids of 3 or more are skipped. Example: ids [1, 5] dismisses Angela at index 1
                // and ignores 5; a repeated 1 does nothing, since the slot is by then disabled.
                if (id < slots.size() && slots.get(id).enabled) {
                    slots.get(id).onDismiss();
                }
            }

            lock.lock();
            try {
                // Sent even when no slot changed; the woken thread lowers pendingStarts only after
                // this unlock lets it take the lock back.
                slotsChanged.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    /** Gives back the count of a slot thread whose detection did not start. */
    final void releaseStart() {
        // Same lock as the check-and-increment in resolveState, so the two updates cannot
        // interleave.
        lock.lock();
        try {
            pendingStarts--;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Synchronized on the controller, so two threads cannot launch at once or both advance
     * promoIndex. force skips only the shownCount check; pending startup, an inactive state and a
     * visible splash still block the launch.
     */
    final synchronized void showPromoVideo(boolean force) {
        if (!main.isStartupPending() && (shownCount <= 0 || force)) {
            if (getActive()) {
                if (main.isSplashVisible()) {
                    return;
                }

                // Falls back to a built-in two-entry JSON list when no promoVideos value is
                // stored.
                SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                String videos = prefs.getString("promoVideos",
                        "[{\"buyUrl\":\"http:\\/\\/shop.example\\/?source=promo-bedtime\",\"videoUrl\":\"http:\\/\\/cdn.example\\/promo\\/bedtime.mp4\"},{\"buyUrl\":\"http:\\/\\/shop.example\\/?source=promo-hunter\",\"videoUrl\":\"http:\\/\\/cdn.example\\/promo\\/hunter.mp4\"}]");

                if (videos != null) {
                    JSONArray videosJson = null;
                    try {
                        videosJson = new JSONArray(videos);
                    } catch (Exception e) {
                        // There was a problem with parsing JSON. Exit.
                        return;
                    }

                    if (videosJson.length() == 0) {
                        // No available videos.
                        return;
                    }

                    try {
                        // Only the first entry is checked for both keys; a missing key ends the
                        // call without launching.
                        videosJson.getJSONObject(0).getString("videoUrl");
                        videosJson.getJSONObject(0).getString("buyUrl");
                    } catch (Exception e) {
                        return;
                    }

                    Video.lastPosition = 0;
                    Intent intent = new Intent(main, Video.class);
                    // The serialized list and the current index go to the activity as extras.
                    intent.putExtra("promoVideos", videosJson.toString());
                    intent.putExtra("promoVideoIndex", promoIndex);
                    main.startActivity(intent);

                    // Example: with two videos, promoIndex goes 0, 1, 0 over three launches; the
                    // wrap uses the length of the list just parsed.
                    shownCount++;
                    promoIndex++;
                    if (promoIndex >= videosJson.length()) {
                        promoIndex = 0;
                    }
                }
            }
        }
    }

    final void tryShowPromo() {
        // A null id list skips the promo; otherwise a single disabled slot is enough to skip it.
        List<Integer> ids = main.getNotificationIds();
        if (ids != null) {
            // The promo is shown only while every slot is still enabled
            for (PromoSlot slot : slots) {
                if (!slot.enabled) {
                    return;
                }
            }
            // Unforced, so any earlier show counted in shownCount blocks it.
            showPromoVideo(false);
        }
    }

    public final void resetShownCount() {
        // Lets the next unforced showPromoVideo launch again.
        shownCount = 0;
    }
}
