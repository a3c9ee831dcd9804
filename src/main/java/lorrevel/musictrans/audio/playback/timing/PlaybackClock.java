package lorrevel.musictrans.audio.playback.timing;

/** Created by PlaybackWorker at the start of playback; nothing reads it yet. */
public final class PlaybackClock {
}
