/*
 * AudioStart runs play() on a new thread; AudioStop clears the flag, interrupts that thread and
 * empties the buffer, so the AudioTrack is made, fed and released on the play thread alone.
 */
package com.weldevo.demo.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's audio: 8 kHz 16-bit mono PCM taken from a CustomBuffer, on its own thread,
 * through an AudioTrack, from AudioStart() until AudioStop().
 */
public class AudioPlayer {

	private static final int SAMPLE_RATE = 8000;

	private CustomBuffer buffer;

	private volatile boolean playing = false;

	private Thread playThread;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public synchronized void AudioStart() {
		// Starting again while playing does nothing.
		if (playing) {
			return;
		}
		playing = true;
		playThread = new Thread(new Runnable() {
			public void run() {
				play();
			}
		});
		playThread.start();
	}

	public synchronized void AudioStop() {
		playing = false;
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
		buffer.ClearAll();
	}

	private void play() {
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 2,
				AudioTrack.MODE_STREAM);
		track.play();
		try {
			while (playing) {
				// Waiting at most 100 ms lets the loop see playing turn false; an interrupt during
				// the wait ends it at once.
				byte[] pcm = buffer.RemoveData(100);
				if (pcm != null) {
					track.write(pcm, 0, pcm.length);
				}
			}
		} catch (InterruptedException e) {
			// AudioStop
		}
		// Runs after either way out of the loop, the flag or the interrupt.
		track.stop();
		track.release();
	}
}
