package app.ui;

/** Something a dialog holds while it is shown; DismissListener 1 releases it when the dialog is dismissed. */
public final class ResourceHolder {

    /** A resource that must be given back once its dialog is gone. */
    public interface Resource {
        void release();
    }

    public final Resource resource;

    public ResourceHolder(Resource resource) {
        this.resource = resource;
    }
}
