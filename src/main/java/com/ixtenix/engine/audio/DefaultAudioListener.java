/*
 * Feeds every chunk into the pipeline's DSP. While the DSP reports itself active, it opens one
 * speech-animation control from the current state's provider and waits while that control is
 * paused. When the DSP reports finished, it flushes the DSP, drops the control and waits while the
 * state's audio control is paused. When the DSP is inactive, an open control is cancelled.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.state.StateMachine;
import com.ixtenix.talkingfriends.speechanimation.AudioRendererProvider;
import com.ixtenix.talkingfriends.speechanimation.SpeechAnimationControl;
import com.ixtenix.talkingfriends.speechanimation.SpeechRendererProvider;

public final class DefaultAudioListener implements AudioListener {

    final AudioPipeline pipeline;
    private SpeechAnimationControl session;

    public DefaultAudioListener(AudioPipeline pipeline) {
        this.pipeline = pipeline;
    }


    @Override
    public final synchronized void stop() {
        if(session != null) {
            session.prepare();
            pipeline.stopDsp();
            session = null;
        }
    }

    @Override
    public final void onSamples(short[] samples) {
        pipeline.dsp.process(samples, samples.length);
        if (pipeline.isAvailable()) { // active and working
            synchronized (this) {
                boolean waitOnPause = false;
                // waitOnPause is set only when a control is opened here, so the pause wait runs
                // once per session.
                if(session == null) {
                    SpeechRendererProvider speechProvider = StateMachine.getInstance().getCurrentState().getSpeechRendererProvider();
                    if (speechProvider != null) {
                        waitOnPause = true;
                        session = speechProvider.getControl();
                    }
                }
                if(waitOnPause) {
                    session.waitWhilePaused();
                }
            }
            if (pipeline.isReady()) {
                pipeline.startDsp();
                synchronized (this) {
                    if(session != null) {
                        session = null;
                    }
                }

                AudioRendererProvider speechProvider = StateMachine.getInstance().getCurrentState().getAudioRendererProvider();
                if (speechProvider != null) {
                    speechProvider.getAudioControl().waitWhilePaused();
                }
            }

        } else {
            synchronized (this) {
                if(session != null) {
                    session.cancel();
                    session = null;
                }
            }
        }
    }

    @Override
    public final int getGain(int lag) {
        int result = 0;
        // Worked values: any lag under 4000 gives 0 and so a random index; 6000 gives 6000/1024 =
        // 5; 20000 gives (20000 - 10024)/4400 + 10 = 12; results above 15 are capped.
        if (lag < 4000) {
            lag = 0;
        } else if (lag < 10024) {
            lag = Math.abs(lag) / 1024;
        } else {
            lag = (Math.abs(lag) - 10024) / 4400 + 10;
            lag = (lag > 15) ? 15 : lag;
        }

        // Only lags below 4000 reach this branch, since the middle range starts at 4000/1024 = 3.
        if (lag < 3) {

            result = MediaEngine.getInstance().nextRandomIndex();

        } else {
            result = lag;

        }
        return result;

    }

}
