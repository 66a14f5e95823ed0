package app.ui;

public final class ResultNotifier implements Runnable {
    public final i1.l_2 holder;
    public final h1.q_2 callback;
    public final int resultCode;
    public final long timestamp;

    public ResultNotifier(h1.q_2 callback, int resultCode, i1.l_2 holder, long timestamp) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.holder = holder;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // holder.d is read when the task runs, not when it is built. timestamp is fixed at
        // construction.
        this.callback.b(Integer.valueOf(this.resultCode), Long.valueOf(this.holder.d), Long.valueOf(this.timestamp));
    }
}
