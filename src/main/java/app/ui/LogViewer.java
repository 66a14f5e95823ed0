package app.ui;

/** The run log's name for the statics of CrashReports: ScrollKeyListener scrolls logScroll, the run log's scroll view. */
public final class LogViewer extends CrashReports {
    private LogViewer() {
    }
}
