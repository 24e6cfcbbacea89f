package sdk.app.common.event.login;

/**
 * Posted on the event bus when WeChat returns an auth code for the login.
 */
public class WeChatLoginEvent {
    private final String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
