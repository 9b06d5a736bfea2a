package com.weldevo.demo.utils;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * The audio a camera sends, waiting to be played: chunks of PCM pushed by the receiving thread
 * and taken, oldest first, by the AudioPlayer.
 */
public class CustomBuffer {

	private LinkedList<byte[]> chunks = new LinkedList<byte[]>();

	/** Keeps a copy of the first len bytes of data. */
	public synchronized void addData(byte[] data, int len) {
		chunks.add(Arrays.copyOf(data, len));
		notifyAll();
	}

	/** The oldest chunk, waiting up to waitMs for one; null when none came. */
	public synchronized byte[] RemoveData(long waitMs) throws InterruptedException {
		if (chunks.isEmpty()) {
			wait(waitMs);
		}
		return chunks.isEmpty() ? null : chunks.removeFirst();
	}

	public synchronized void ClearAll() {
		chunks.clear();
	}
}
