package lorrevel.musictrans.audio2;

/**
 * Callback interface that receives progress as a single long value.
 */
public interface ProgressListener {

	void onProgress(long progress);

}
