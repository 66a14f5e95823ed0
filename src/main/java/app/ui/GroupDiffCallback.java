package app.ui;

public final class GroupDiffCallback extends j0.c_2 {
    @Override
    public final boolean b(Object oldObject, Object newObject) {
        DownloadItem downloadItem3 = (DownloadItem) oldObject;
        DownloadItem downloadItem4 = (DownloadItem) newObject;
        return downloadItem3.equals(downloadItem4);
    }

    @Override
    public final boolean d(Object oldObject, Object newObject) {
        DownloadItem downloadItem3 = (DownloadItem) oldObject;
        DownloadItem downloadItem4 = (DownloadItem) newObject;
        // Identity is the series id. A null series throws NullPointerException.
        return i1.f_2.a(downloadItem3.series.id, downloadItem4.series.id);
    }
}
