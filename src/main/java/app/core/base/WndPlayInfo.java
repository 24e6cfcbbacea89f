package app.core.base;

/**
 * What one video window plays. handle is the SDK's play handle, above 0 while the window is open.
 */
public class WndPlayInfo {
	public int handle;
	public String devId;
	public int channel;

	public WndPlayInfo(String devId, int channel) {
		this.devId = devId;
		this.channel = channel;
	}
}
