/*
 * One project's audio metadata and the files beside it, all named from the project file's base
 * name: .json for metadata, .cover for cover art bytes, .wav for the audio read by open, and
 * .wave. save writes the metadata and cover, and load reads them back into the fields, so the
 * getters hold file values only after load succeeds.
 */
package lorrevel.musictrans.audio2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import org.eclipse.swt.graphics.Image;
import org.json.JSONObject;

import lorrevel.core.FileUtils;
import lorrevel.core.ui.SwtUtils;
import lorrevel.musictrans.Logger;

public class AudioFile {
	private static final String logTag = AudioFile.class.getSimpleName();
	
	String title;
	String artist;
	String album;
	int sampleRate;
	int channels;
	long durationMillis;
	
	RandomAccessFile audioStream;
	private File projectFile;
	byte[] readBuffer = null;
	private long dataLength = 0;
	private byte[] coverArt;
	
	public AudioFile(File projectFile) {
		this.projectFile = projectFile;
	}
	public void open() throws FileNotFoundException  {
		Logger.log(logTag, "open " + projectFile.getAbsolutePath());
		File dir = projectFile.getParentFile();
		// The .wav file is opened read-only; a missing file throws FileNotFoundException.
		File f = new File(dir, getBaseName() + ".wav");
		audioStream = new RandomAccessFile(f, "r");
	}
	
	public int getSampleRate() {
		return sampleRate;
	}
	
	public int getChannels() {
		return channels;
	}
	
	public String getTitle() {
		return title;
	}
	public String getArtist() {
		return artist;
	}
	
	public long getDataLength() {
		return dataLength;
	}
	
	public void setDataLength(long length) {
		this.dataLength = length;
	}
	
	public String toString() {
		return String.format("AudioFile {title:%s, artist:%s, album:%s, freq:%d, channels:%d, time:%d[ms], len:%d[bytes]", 
				title, artist, album, sampleRate, channels, durationMillis, dataLength);
	}
	
	/**
	 * Strips the text after the last dot: song.json gives song, a.b.json gives a.b, and a name
	 * whose only dot is at the start, like .json, stays whole.
	 */
	public String getBaseName() {
		String name = projectFile.getName();
		int pos = name.lastIndexOf(".");
		if (pos>0) 
			name = name.substring(0, pos);
		return name;
	}
	
	private File getJsonFile() {
		File dir = projectFile.getParentFile();
		return new File(dir, getBaseName() + ".json");
	}
	
	private File getCoverFile() {
		File dir = projectFile.getParentFile();
		return new File(dir, getBaseName() + ".cover");		
	}
	
	public File getWaveFile() {
		File dir = projectFile.getParentFile();
		return new File(dir, getBaseName() + ".wave");		
	}
	
	/**
	 * The cover file is written only when cover bytes are held; with none, any existing cover file
	 * stays. Any failure is rethrown unchecked.
	 */
	public void save() {
		try {
			JSONObject json = new JSONObject();
			json.put("title", title);
			json.put("artist", artist);
			json.put("album", album);
			json.put("freq", sampleRate);
			json.put("length", dataLength);
			json.put("time", durationMillis);
			json.put("channels", channels);
			String sjson = json.toString();
			
			File jsonFile = getJsonFile();
			Logger.log(logTag, "save audiofile " + jsonFile.getAbsolutePath() + " as " + sjson);
			FileUtils.saveBytes(jsonFile, sjson.getBytes("UTF-8"));
			
			if (coverArt != null) {
				File coverFile = getCoverFile();
				Logger.log(logTag, "save cover as" + coverFile);
				FileUtils.saveBytes(coverFile, coverArt);
			}
			
		} catch(Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Missing text fields become empty strings through optString, while a missing freq, length,
	 * time or channels makes getInt or getLong throw. The cover is reset to null when no cover
	 * file exists, so bytes from an earlier load do not remain.
	 */
	public void load() {
		File jsonFile = getJsonFile();
		String rawJsonData = FileUtils.loadString(jsonFile, "UTF-8");
		JSONObject json = new JSONObject(rawJsonData);
		title = json.optString("title");
		artist = json.optString("artist");
		album = json.optString("album");
		sampleRate = json.getInt("freq");
		dataLength = json.getLong("length");
		durationMillis = json.getLong("time");
		channels = json.getInt("channels");
		
		File coverFile = getCoverFile();
		if (coverFile.exists()) {
			coverArt = FileUtils.loadBytes(coverFile);
		} else {
			coverArt = null;
		}
	}
	
	/**
	 * Returns null when no cover bytes are held.
	 */
	public Image getCoverImage() {
		if (coverArt == null) return null;		
		return SwtUtils.loadImage(coverArt);
	}
	public void setCover(byte[] coverArt) {
		this.coverArt = coverArt;
	}

	// Rethrows the exception as is, without declaring or wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
