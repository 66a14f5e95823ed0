/*
 * IOException carrying a fixed user-facing message and no other state.
 */
package app.playback;

import java.io.IOException;

public final class EmptyPlayResponseException extends IOException {
    public EmptyPlayResponseException() {
        super("播放接口暂时返回空响应，请稍后重试");
    }
}
