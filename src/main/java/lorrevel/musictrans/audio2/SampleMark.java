package lorrevel.musictrans.audio2;

/**
 * Holds a sample range as start plus length; toString derives the end.
 */
public final class SampleMark {
    long startPos;
    int length;

    @Override
	public final String toString() {
        return "{Mark pos: " + startPos + ", end:" + (startPos + length) + ", len:" + length + "}";
    }
}
