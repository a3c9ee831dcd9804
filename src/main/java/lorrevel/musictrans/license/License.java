package lorrevel.musictrans.license;

/** The licence that the server validated, or the cached one. */
public final class License {
	String deviceCode;
	long mask;
	String token;

	public String getUserId() {
		return token;
	}

	public long getKeyCode() {
		return mask;
	}

	public String getDeviceCode() {
		return deviceCode;
	}
}
