package lorrevel.musictrans;

import lorrevel.musictrans.audio2.AudioFile;
import lorrevel.musictrans.audio2.AudioPlayer;
import lorrevel.musictrans.audio2.AudioProcessor;

public interface MainController {
	void startPlayback();
	void stopPlayback();
	
	AudioProcessor getPlaybackSettings();
	AudioPlayer getAudioPlayer();
	
	void setVolume(int volume);
	void setTempo(int tempo);
	void updateView();
	
	int getPosition();
	int getDuration();
	
	AudioFile getCurrentFile();
	boolean isPlaying();
	boolean isPaused();
	void showMessage(String string);
	void setMuted(boolean enabled);
}
