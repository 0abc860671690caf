/*
 * Stand-in for FMOD Ex's Java audio output device org.fmod.FMODAudioDevice (the FMOD Ex
 * library can't be had here). Called members only: a() starts the output, b() stops it.
 * The output is an AudioTrack that FMOD's mixer would feed; here it plays silence.
 */
package org.fmod;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class FMODAudioDevice {
	private static final int RATE = 44100;
	private AudioTrack track;

	public synchronized void a() {
		if (track != null)
			return;
		int size = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), AudioTrack.MODE_STREAM);
		track.play();
	}

	public synchronized void b() {
		if (track == null)
			return;
		track.stop();
		track.release();
		track = null;
	}
}
