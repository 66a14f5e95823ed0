/*
 * Builds a service for an OfflineLibrary, with kind choosing which one. Kind 0 gives a
 * ProfileStore on the app context. Kind 1 gives a repository from RepositoryHolder that uses the
 * ProfileStore held in seriesState. Any other kind gives a Repository around the
 * PlaybackController from episodeState and its current DeviceRegistrar.
 */
package app.ui;

import android.content.Context;

import app.playback.DeviceRegistrar;
import app.playback.PlaybackController;
import app.playback.Repository;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
    public final int kind;
    public final OfflineLibrary owner;

    public ServiceFactory(OfflineLibrary owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Context context = this.owner.appContext;
                Intrinsics.checkNotNullExpressionValue(context, "app");
                return new ProfileStore(context);
            case 1:
                OfflineLibrary library = this.owner;
                RepositoryHolder repositoryHolder = RepositoryHolder.INSTANCE;
                Context appContext = library.appContext;
                Intrinsics.checkNotNullExpressionValue(appContext, "app");
                // The cast requires seriesState to hold a ProfileStore; anything else throws
                // ClassCastException.
                return repositoryHolder.getRepository(appContext, (ProfileStore) library.seriesState.getValue());
            default:
                OfflineLibrary offlineLibrary = this.owner;
                PlaybackController controller = (PlaybackController) offlineLibrary.episodeState.getValue();
                DeviceRegistrar current;
                // current is read while holding controller.lock, so the read is consistent with
                // code that changes it under the same lock.
                synchronized (controller.lock) {
                    current = controller.current;
                }
                PlaybackController currentController = (PlaybackController) offlineLibrary.episodeState.getValue();
                return new Repository(null, current, currentController, 43);
        }
    }
}
