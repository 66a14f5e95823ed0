package app.playback;

/** A login QR code: its lifetime in seconds and the image bytes (PNG). */
public final class QrImage {
    public final int expiresIn;
    public final byte[] image;

    public QrImage(int expiresIn, byte[] image) {
        this.expiresIn = expiresIn;
        this.image = image;
    }
}
