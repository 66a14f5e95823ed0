package app.ui;

import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * media3-ui's PlayerControlView, its PlaybackSpeedAdapter and its PlayerControlViewLayoutManager under the
 * member names that the listeners the shrinker merged into LayoutChangeDispatcher (4 and default) and
 * TabClickListener (default) use. Those members are private in media3-ui, so they are read and called by
 * reflection. media3-ui installs its own listeners for these; nothing in the app builds these views.
 */
public final class Media3UiParts {

    private Media3UiParts() {
    }

    static Field field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalStateException("media3-ui has no field " + name + " in " + owner.getClass().getName());
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(Class<?> type, Object owner, String name, Class<?>[] types, Object... args) {
        try {
            Method m = type.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PlayerControlView: t = settingsWindow, u_3 = settingsWindowMargin, u() = updateSettingsWindowSize(). */
    public static final class ControlView {
        public final androidx.media3.ui.PlayerControlView view;
        public final PopupWindow t;
        public final int u_3;

        public ControlView(Object view) {
            this.view = (androidx.media3.ui.PlayerControlView) view;
            this.t = (PopupWindow) get(view, "settingsWindow");
            this.u_3 = (Integer) get(view, "settingsWindowMargin");
        }

        public void u() {
            call(androidx.media3.ui.PlayerControlView.class, view, "updateSettingsWindowSize", new Class<?>[0]);
        }

        public int getWidth() {
            return view.getWidth();
        }

        /** setPlaybackSpeed(speed) of the control view. */
        public static void b(ControlView control, float speed) {
            call(androidx.media3.ui.PlayerControlView.class, control.view, "setPlaybackSpeed", new Class<?>[] {float.class}, speed);
        }
    }

    /** PlaybackSpeedAdapter: e = playbackSpeeds, f = selectedIndex, g = its PlayerControlView. */
    public static final class SpeedAdapter {
        public final float[] e;
        public final int f;
        public final ControlView g;

        public SpeedAdapter(Object adapter) {
            this.e = (float[]) get(adapter, "playbackSpeeds");
            this.f = (Integer) get(adapter, "selectedIndex");
            this.g = new ControlView(get(adapter, "this$0"));
        }
    }

    static final Class<?> LAYOUT_MANAGER = layoutManagerClass();

    static Class<?> layoutManagerClass() {
        try {
            return Class.forName("androidx.media3.ui.PlayerControlViewLayoutManager");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * PlayerControlViewLayoutManager (package-private in media3-ui): a = playerControlView, c = centerControls, d = bottomBar, i = timeView,
     * k = overflowShowButton, A = isMinimalMode; c(view) = getWidthWithMargins(view).
     */
    public static final class LayoutManager {
        public final Object manager;
        public final View a;
        public final View c;
        public final View d;
        public final View i;
        public final View k;
        public boolean A;

        public LayoutManager(Object manager) {
            this.manager = manager;
            this.a = (View) get(manager, "playerControlView");
            this.c = (View) get(manager, "centerControls");
            this.d = (View) get(manager, "bottomBar");
            this.i = (View) get(manager, "timeView");
            this.k = (View) get(manager, "overflowShowButton");
            this.A = (Boolean) get(manager, "isMinimalMode");
        }

        public static int c(View view) {
            return (Integer) call(LAYOUT_MANAGER, null, "getWidthWithMargins", new Class<?>[] {View.class}, view);
        }
    }

    /**
     * The layout manager's posted steps; A is written back to isMinimalMode when the step is made:
     * 1 = updateLayoutForSizeChange(), 2 = onLayoutWidthChanged().
     */
    public static final class LayoutStep implements Runnable {
        public final LayoutManager helper;
        public final int step;

        public LayoutStep(LayoutManager helper, int step) {
            this.helper = helper;
            this.step = step;
            try {
                field(helper.manager, "isMinimalMode").setBoolean(helper.manager, helper.A);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void run() {
            call(LAYOUT_MANAGER, helper.manager,
                    step == 1 ? "updateLayoutForSizeChange" : "onLayoutWidthChanged", new Class<?>[0]);
        }
    }
}
