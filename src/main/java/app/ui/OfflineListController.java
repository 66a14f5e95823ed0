package app.ui;

import com.welvaza.nativeapp.MainActivity;

/**
 * The TV offline list's owner: the activity whose offline library the list shows. The list's library
 * listener (TaskDispatcher, default kind) reads the library's published snapshot through it.
 */
public final class OfflineListController {
    public final MainActivity host;

    public OfflineListController(MainActivity host) {
        this.host = host;
    }
}
