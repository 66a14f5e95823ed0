package app.ui;

public final class TimedValue {
    public final long timeMillis;
    public final String tag;
    public final U0.e_2 lazyValue;

    public TimedValue(long time, String tag) {
        this.timeMillis = time;
        this.tag = tag;
        // The task receives this object, so timeMillis and tag are assigned before it is built.
        DispatchTask task = new DispatchTask(1, this);
        this.lazyValue = new U0.e_2(task);
    }
}
