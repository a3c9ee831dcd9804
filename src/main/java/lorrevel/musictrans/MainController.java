/*
 * Contract between the window code and the playback side: starting and stopping playback, tempo
 * and position control, access to the current file, its stream format, and license state.
 */
package lorrevel.musictrans;

import lorrevel.musictrans.audio2.AudioFile;
import lorrevel.musictrans.audio2.AudioPlayer;
import lorrevel.musictrans.audio2.AudioProcessor;

public interface MainController {
	void startPlayback();
	void stopPlayback();
	
	AudioProcessor getPlaybackSettings();
	AudioPlayer getAudioPlayer();
	
	void setPosition(int position);
	void setTempo(int tempo);
	void updateView();
	
	int getSampleRate();
	int getChannels();
	
	AudioFile getCurrentFile();
	boolean isLicenseFault();
	boolean isLicenseChecked();
	void openFile(String path);
	void checkLicense(boolean interactive);
}
