package app.core;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.SonicAudioProcessor;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import androidx.media3.extractor.text.webvtt.WebvttCueInfo;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import androidx.media3.common.text.Cue;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.pool.FactoryPools;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import com.bumptech.glide.load.ImageHeaderParser;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import androidx.media3.exoplayer.mediacodec.LoudnessCodecController.LoudnessParameterUpdateListener;
import com.google.common.util.concurrent.MoreExecutors;

import androidx.media3.common.util.Assertions;

import app.playback.AccountCredentials;
import app.ui.ActionTask2;
import app.playback.JsonUtils;
import app.playback.SearchTask;
import app.playback.Series;
import app.playback.ValueProvider;

import androidx.core.util.Pools.Pool;

import com.bumptech.glide.request.ResourceCallback;

import app.scheduler.DispatchRunnable;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;



import kotlin.text.Charsets;
import kotlin.text.StringsKt;


import app.ui.ClickHandler;
import app.ui.DialogDismissListener2;
import app.ui.DialogDismisser;
import app.ui.DialogFactory;
import app.ui.DialogHelper;
import app.ui.DismissOnClick;
import app.ui.FocusRouter;
import app.ui.CatalogController;
import app.ui.KeyPadListener;
import app.ui.AlgorithmPickerDialog;
import app.ui.SeriesCell;
import app.ui.ThemePalette;

import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.data.InputStreamRewinder;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.AudioTrack;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.Handler;
import android.os.Looper;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;
import androidx.media3.exoplayer.audio.SilenceSkippingAudioProcessor;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.welvaza.nativeapp.MainActivity;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.concurrent.ThreadFactory;
import java.lang.ref.ReferenceQueue;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor fixes kind and what the three slots hold. Methods cast the slots to the types
 * of one kind, so calling a method on a holder of another kind fails with a ClassCastException or
 * NullPointerException.
 */
public final class MultiStateHolder implements Pool, CueTimeline, app.scheduler.DispatchRunnable.ResourceCleaner {
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;

    public MultiStateHolder(Object obj, Object obj2, Object obj3, int arg1) {
        this.kind = arg1;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
    }

    /**
     * Bits 16, 32, 64 and 128 of stackLevel select the default for the matching optional argument.
     */
    /** showListDialog under the name of its Kotlin default-arguments bridge (CatalogLoadTask calls it so). */
    public static void showListDialog$default(MultiStateHolder holder, String title, List items, View teleprompterText, Function1 itemSelectedListener, String titleInfo, Function0 dialogFinishedListener, int selectedIndex, int stackLevel) {
        showListDialog(holder, title, items, teleprompterText, itemSelectedListener, titleInfo, dialogFinishedListener, selectedIndex, stackLevel);
    }

    public static void showListDialog(MultiStateHolder holder, String title, List items, View teleprompterText, Function1 itemSelectedListener, String titleInfo, Function0 dialogFinishedListener, int selectedIndex, int stackLevel) {
        if ((stackLevel & 16) != 0) {
            titleInfo = null;
        }
        if ((stackLevel & 32) != 0) {
            dialogFinishedListener = new ValueProvider(1);
        }
        if ((stackLevel & 64) != 0) {
            selectedIndex = -1;
        }
        // Bit 128 keeps teleprompterText out of the dialog but still hands it to the dismiss
        // listener.
        View dialogView = (stackLevel & 128) != 0 ? null : teleprompterText;
        Intrinsics.checkNotNullParameter(title, "title");
        AlertDialog dialog = DialogFactory.INSTANCE.buildListDialog((MainActivity) holder.primary, title, items, itemSelectedListener, titleInfo, dialogFinishedListener, selectedIndex, dialogView);
        AlertDialog alertDialog = (AlertDialog) holder.secondary;
        // Only one dialog is tracked in secondary, and the previous one is dismissed before the
        // new one replaces it.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        holder.secondary = dialog;
        dialog.setOnDismissListener(new DialogDismissListener2(holder, dialog, teleprompterText, null));
        dialog.show();
    }

    /**
     * Adds a digit to the number pad entry; the first key after opening replaces the preset number.
     */
    public static final void appendDigit(TextView numView, TextView hintView, Ref.BooleanRef refresh, Ref.ObjectRef holder, String digit) {
        if (!refresh.element) {
            // Only the last 6 characters are kept, so "123456" plus "7" becomes "234567".
            digit = StringsKt.takeLast(holder.element + digit, 6);
        }
        holder.element = digit;
        refresh.element = false;
        numView.setText(digit);
        hintView.setText("定位到该集，再按确认播放");
    }

    public static final void deleteDigit(TextView numView, Ref.BooleanRef refresh, Ref.ObjectRef holder) {
        CharSequence text;
        // Right after opening, backspace clears the whole preset instead of dropping one
        // character.
        if (refresh.element) {
            text = "";
        } else {
            text = StringsKt.dropLast((String) holder.element, 1);
        }
        holder.element = text;
        refresh.element = false;
        // An empty entry shows a dash placeholder, while holder.value itself stays empty.
        numView.setText(text.length() == 0 ? "—" : text);
    }

    /**
     * Splits the IV of the given length off the front of the data and decrypts the rest with AES/GCM.
     */
    public static final byte[] decryptGcm(byte[] data, SecretKey key, boolean legacyFormat, int ivLength) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV comes first, then the ciphertext with its tag. With ivLength 12 and 40 bytes of
        // data, bytes 0 to 11 are the IV and the remaining 28 go to doFinal.
        byte[] iv = ArraysKt.copyOfRange(data, 0, ivLength);
        // Every case passes a GCMParameterSpec with a 128-bit tag.
        cipher.init(Cipher.DECRYPT_MODE, key,
                new GCMParameterSpec(128, iv));
        return cipher.doFinal(ArraysKt.copyOfRange(data, ivLength, data.length));
    }

    private final void doNothing() {}

    @Override
    public int findIndex(long timeUs) {
        long[] times = (long[]) this.tertiary;
        // tertiary holds every start and end time, sorted. The result -1 means the search fell
        // past the last time.
        int index = ArraySearch.binarySearchCeil(times, timeUs, false);
        return index < times.length ? index : -1;
    }

    @Override
    public boolean release(Object obj) {
        if (obj instanceof Poolable) {
            ((Poolable) obj).getStateVerifier().released = true;
        }
        ByteString byteString = (ByteString) this.secondary;
        // Kind 8 keeps the instance as it is; the other kinds pool lists that are emptied.
        switch (byteString.kind) {
            case 8:
                break;
            default:
                ((List) obj).clear();
                break;
        }
        return ((ObjectPool) this.tertiary).release(obj);
    }

    @Override
    public Object acquire() {
        ObjectPool pool = (ObjectPool) this.tertiary;
        Object obj = pool.acquire();
        if (obj == null) {
            obj = ((InstanceFactory) this.primary).create();
            // An empty pool falls back to the factory. This message appears only when verbose
            // logging is enabled for the tag.
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + String.valueOf(obj.getClass()));
            }
        }
        if (obj instanceof Poolable) {
            ((Poolable) obj).getStateVerifier().released = false;
        }
        return obj;
    }

    public synchronized void registerResource(com.bumptech.glide.load.Key key, CachedResource resource) {
        ResourceRef ref = new ResourceRef(key, resource, (ReferenceQueue) this.secondary);
        ResourceRef previous = (ResourceRef) ((HashMap) this.primary).put(key, ref);
        // When a key is registered again, the replaced reference loses its resource and is
        // cleared. If cleanUpResource still sees it, it returns early and the old resource is not
        // handed back to the engine.
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }
    }

    /** The reference queue of the active-resource role (kind 6's cleanup loop waits on it). */
    @Override
    public Object referenceQueue() {
        return this.secondary;
    }

    @Override
    public void cleanUp(Object ref) {
        cleanUpResource((ResourceRef) ref);
    }

    public void cleanUpResource(ResourceRef ref) {
        Resource stored;
        // The map removal is locked, and the engine callback runs after the lock is released. Only
        // cacheable references that still hold a resource are handed on.
        synchronized (this) {
            ((HashMap) this.primary).remove(ref.key);
            if (!ref.cacheable || (stored = ref.resource) == null) {
                return;
            }
        }
        CachedResource cached = new CachedResource(stored, true, false, ref.key, (ResourceEngine) this.tertiary);
        ((ResourceEngine) this.tertiary).onResourceReleased(ref.key, cached);
    }

    @Override
    public long getValue(int i) {
        long[] times = (long[]) this.tertiary;
        // Indexes run from 0 to getValueCount() - 1; anything else fails these checks.
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < times.length);
        return times[i];
    }

    /** A confirmation (showMessageDialog): action runs when it is confirmed. */
    public void confirm(String title, String message, View teleprompterText, Runnable action) {
        showMessageDialog(title, message, teleprompterText, () -> {
            action.run();
            return kotlin.Unit.INSTANCE;
        });
    }

    public void showConfirmDialog(String title, String message, View teleprompterText, Function0 callback) {
        showMessageDialog(title, message, teleprompterText, callback);
    }

    public void showMessageDialog(String title, String message, View teleprompterText, Function0 callback) {
        Intrinsics.checkNotNullParameter(message, "message");
        AlertDialog dialog = DialogFactory.INSTANCE.buildConfirmDialog((MainActivity) this.primary, title, message, callback);
        AlertDialog alertDialog = (AlertDialog) this.secondary;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.secondary = dialog;
        dialog.setOnDismissListener(new DialogDismissListener2(this, dialog, teleprompterText, null));
        dialog.show();
    }

    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        switch (kind) {
            case 3:
                {
                    // Kind 3 rewinds the buffer so each decode starts at byte 0. Other kinds reset
                    // the stream to its last mark.
                    ByteBuffer buffer = BufferUtils.rewind((ByteBuffer) this.primary);
                    return BitmapFactory.decodeStream(new BufferInputStream(buffer), null, options);
                }
            default:
                {
                    RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.primary).rewindAndGet();
                    stream.reset();
                    return BitmapFactory.decodeStream(stream, null, options);
                }
        }
    }

    public int dpToPx(int i) {
        // The result truncates toward zero: 16 dp at density 1.5 gives 24 px, while 1 dp at
        // density 0.75 gives 0.
        return (int) (i * ((MainActivity) this.primary).getResources().getDisplayMetrics().density);
    }

    public void showNumberPad(int freshen, int number, View teleprompterText, Function1 onNumberEntered) {
        MainActivity mainActivity = (MainActivity) this.primary;
        LinearLayout root = new LinearLayout(mainActivity);
        root.setOrientation(1);
        root.setPadding(dpToPx(16), dpToPx(4), dpToPx(16), dpToPx(8));
        Ref.ObjectRef holder = new Ref.ObjectRef();
        // The entry starts at number + 1, so 0 shows "1". refresh is set so the first key replaces
        // this preset instead of appending to it.
        String referent = String.valueOf(number + 1);
        holder.element = referent;
        Ref.BooleanRef refresh = new Ref.BooleanRef();
        refresh.element = true;
        TextView numView = createTextView(referent, 28.0f);
        numView.setGravity(Gravity.CENTER);
        numView.setTextColor(ThemePalette.primaryTextColor());
        root.addView(numView);
        TextView hintView = createTextView("定位到该集，再按确认播放", 14.0f);
        hintView.setTextColor(ThemePalette.secondaryTextColor());
        root.addView(hintView);
        ArrayList buttons = new ArrayList();
        List rows = CollectionsKt.listOf(new List[]{CollectionsKt.listOf(new String[]{"1", "2", "3"}),
                CollectionsKt.listOf(new String[]{"4", "5", "6"}), CollectionsKt.listOf(new String[]{"7", "8", "9"}),
                CollectionsKt.listOf(new String[]{"清空", "0", "退格"})});
        Iterator rowIt = rows.iterator();
        while (rowIt.hasNext()) {
            List row = (List) rowIt.next();
            LinearLayout rowLayout = new LinearLayout(mainActivity);
            for (String key : (Iterable<String>) row) {
                Button b = new Button(mainActivity);
                b.setId(View.generateViewId());
                b.setText(key);
                b.setMinHeight(dpToPx(48));
                b.setTextSize(15.0f);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ThemePalette.buttonColor());
                gradientDrawable.setCornerRadius(dpToPx(12));
                gradientDrawable.setStroke(dpToPx(1), ThemePalette.strokeColor());
                b.setBackground(gradientDrawable);
                b.setTextColor(ThemePalette.primaryTextColor());
                b.setOnFocusChangeListener(new FocusRouter(b, this, 7));
                b.setOnClickListener(new ClickHandler(numView, hintView, refresh, holder, key));
                buttons.add(b);
                // Width 0 with weight 1 gives the three buttons of a row equal widths; -2 is
                // WRAP_CONTENT.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
                params.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
                rowLayout.addView(b, params);
            }
            root.addView(rowLayout);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        DialogFactory dialogFactory = DialogFactory.INSTANCE;
        AlertDialog dialog = builder.setView(DialogFactory.wrapInCard(mainActivity, root)).create();
        Intrinsics.checkNotNull(dialog);
        DialogFactory.positionDialog(dialogFactory, mainActivity, dialog, 300, 0, null, null, null, 504);
        dialog.setOnKeyListener(new KeyPadListener(holder, refresh, numView, hintView));
        View cancel = DialogFactory.createButton(mainActivity, "取消", new DialogDismisser(dialog, 4));
        View ok = DialogFactory.createButton(mainActivity, "定位", new SearchTask(holder, freshen, hintView, dialog, onNumberEntered));
        LinearLayout buttonRow = new LinearLayout(mainActivity);
        buttonRow.setOrientation(0);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, dpToPx(14), 0, 0);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-2, -2);
        cancelParams.rightMargin = dpToPx(12);
        buttonRow.addView(cancel, cancelParams);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(-2, -2);
        buttonRow.addView(ok, okParams);
        root.addView(buttonRow);
        AlertDialog alertDialog = (AlertDialog) this.secondary;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.secondary = dialog;
        dialog.setOnDismissListener(new DialogDismissListener2(this, dialog, teleprompterText, null));
        dialog.show();
        // Arrow-key focus moves within the 3-column grid; the bottom row leads down to the confirm button.
        int index = 0;
        for (Object obj : buttons) {
            int i2 = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Button btn = (Button) obj;
            // Buttons are numbered 0 to 11, row by row. Left stops at column 0, right at column 2
            // and up at row 0, and every bottom-row button leads down to the confirm button. For
            // index 4, the "5" key, that gives left 3, right 5, up 1 and down 7.
            btn.setNextFocusLeftId(((Button) buttons.get(index % 3 == 0 ? index : index - 1)).getId());
            btn.setNextFocusRightId(((Button) buttons.get(index % 3 == 2 ? index : i2)).getId());
            btn.setNextFocusUpId(((Button) buttons.get(index >= 3 ? index - 3 : index)).getId());
            btn.setNextFocusDownId((index >= 9 ? ok : (View) buttons.get(index + 3)).getId());
            index = i2;
        }
        // Up from the confirm button goes to index 10, the "0" key. Up from cancel goes to index
        // 9, the first key of the bottom row.
        ok.setNextFocusUpId(((Button) buttons.get(10)).getId());
        cancel.setNextFocusUpId(((Button) buttons.get(9)).getId());
        ((Button) CollectionsKt.first(buttons)).requestFocus();
    }

    @Override
    public List getCues(long timeUs) {
        List list = (List) this.primary;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                break;
            }
            long[] times = (long[]) this.secondary;
            // Each cue keeps its start and end at 2i and 2i+1. The start is inclusive and the end
            // exclusive, so a cue ending at t is not shown at t.
            if (times[i * 2] <= timeUs && timeUs < times[(i * 2) + 1]) {
                WebvttCueInfo timedCue = (WebvttCueInfo) list.get(i);
                Cue cue = timedCue.cue;
                // A line of -Float.MAX_VALUE marks a cue with no line set.
                if (cue.line == -3.4028235E38f) {
                    arrayList2.add(timedCue);
                } else {
                    arrayList.add(cue);
                }
            }
            i++;
        }
        // Cues without a line of their own are stacked upwards from the bottom.
        Collections.sort(arrayList2, new OrderComparator(12));
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            Cue.Builder builder = ((WebvttCueInfo) arrayList2.get(i2)).cue.buildUpon();
            // With lineType 1, negative lines count from the bottom. Three such cues get lines -1,
            // -2 and -3 in sorted order.
            builder.setLine((-1) - i2, 1);
            arrayList.add(builder.build());
        }
        return arrayList;
    }

    public boolean isDialogShowing() {
        AlgorithmPickerDialog panel = (AlgorithmPickerDialog) this.tertiary;
        return panel != null && panel.getDialog().isShowing();
    }

    public ImageType getImageType() throws IOException {
        switch (kind) {
            case 3:
                {
                    List parsers = (List) this.secondary;
                    ByteBuffer buffer = BufferUtils.rewind((ByteBuffer) this.primary);
                    ImageType imageType;
                    if (buffer != null) {
                        int size = parsers.size();
                        for (int i = 0; i < size; i++) {
                            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
                            try {
                                imageType = parser.getType(buffer);
                            } finally {
                                ((Buffer) buffer).position(0);
                            }
                            if (imageType != ImageType.UNKNOWN) {
                                return imageType;
                            }
                        }
                        return ImageType.UNKNOWN;
                    }
                    // A null buffer yields UNKNOWN without consulting any parser.
                    imageType = ImageType.UNKNOWN;
                    return imageType;
                }
            default:
                {
                    List parsers = (List) this.tertiary;
                    RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.primary).rewindAndGet();
                    stream.reset();
                    // The mark lets a parser read up to 5242880 bytes (5 MiB) before reset.
                    // Resetting after each parser gives the next one the same start.
                    stream.mark(5242880);
                    int size = parsers.size();
                    ImageType imageType;
                    for (int i = 0; i < size; i++) {
                        ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
                        try {
                            imageType = parser.getType(stream);
                        } finally {
                            stream.reset();
                        }
                        if (imageType != ImageType.UNKNOWN) {
                            return imageType;
                        }
                    }
                    imageType = ImageType.UNKNOWN;
                    return imageType;
                }
        }
    }

    public List getMediaItems(int i) {
        CatalogController galleryAdapter = (CatalogController) this.secondary;
        RecyclerView.Adapter adapter = ((RecyclerView) this.primary).getAdapter();
        String url = null;
        ConcatAdapter concatAdapter = adapter instanceof ConcatAdapter ? (ConcatAdapter) adapter : null;
        List attachedPipeline;
        // Without a ConcatAdapter, only the gallery adapter is searched.
        if (concatAdapter == null || (attachedPipeline = concatAdapter.getAdapters()) == null) {
            attachedPipeline = CollectionsKt.listOf(galleryAdapter);
        }
        Iterator iterator = attachedPipeline.iterator();
        while (iterator.hasNext()) {
            RecyclerView.Adapter pipelineContent = (RecyclerView.Adapter) iterator.next();
            // i is a position across all concatenated adapters. Each adapter's count is subtracted
            // until the position falls inside one. With counts 3 and 10, position 5 is index 2 of
            // the second adapter.
            if (i < pipelineContent.getItemCount()) {
                // Only the gallery adapter yields a cover. A position in any other adapter, a
                // missing cell or a blank cover gives an empty list, as does a position past the
                // total.
                if (pipelineContent == galleryAdapter) {
                    List currentList = galleryAdapter.getCurrentList();
                    Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                    SeriesCell seriesCell = (SeriesCell) CollectionsKt.getOrNull(currentList, i);
                    if (seriesCell != null) {
                        Series series = seriesCell.series;
                        if (series != null) {
                            url = series.cover;
                        }
                    }
                }
                return (url == null || StringsKt.isBlank(url)) ? CollectionsKt.emptyList() : CollectionsKt.listOf(url);
            }
            i -= pipelineContent.getItemCount();
        }
        return CollectionsKt.emptyList();
    }

    @Override
    public int getValueCount() {
        // There are two entries per cue, so 3 cues give 6.
        return ((long[]) this.tertiary).length;
    }

    public void showAlert(String title, String message, View teleprompterText) {
        Intrinsics.checkNotNullParameter(message, "message");
        DialogFactory dialogFactory = DialogFactory.INSTANCE;
        MainActivity mainActivity = (MainActivity) this.primary;
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        AlertDialog dialog;
        if (DialogHelper.prefersCompactDialog(mainActivity)) {
            dialog = dialogHelper.buildCompactAlert(mainActivity, title, message);
        } else {
            LinearLayout root = new LinearLayout(mainActivity);
            root.setOrientation(1);
            root.addView(DialogFactory.createTitleText(mainActivity, title));
            TextView body = DialogFactory.createBodyText(mainActivity, message);
            ScrollView bodyScroll = new ScrollView(mainActivity);
            bodyScroll.setVerticalScrollBarEnabled(true);
            bodyScroll.setScrollbarFadingEnabled(false);
            bodyScroll.setScrollBarStyle(16777216);
            bodyScroll.addView(body, new ViewGroup.LayoutParams(-1, -2));
            root.addView(bodyScroll);
            LinearLayout buttonRow = new LinearLayout(mainActivity);
            buttonRow.setOrientation(0);
            buttonRow.setGravity(Gravity.END);
            buttonRow.setPadding(0, DialogFactory.dpToPx(mainActivity, 14), 0, 0);
            View confirmButton = DialogFactory.createButton(mainActivity, "知道了", new ValueProvider(16));
            buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(-2, -2));
            root.addView(buttonRow);
            dialog = new AlertDialog.Builder(mainActivity).setView(DialogFactory.wrapInCard(mainActivity, root)).create();
            // The message area is capped at 65% of the screen height, so 1080 px gives 702 px.
            int maxHeight = (int) (mainActivity.getResources().getDisplayMetrics().heightPixels * 0.65f);
            Intrinsics.checkNotNull(dialog);
            DialogFactory.positionDialog(dialogFactory, mainActivity, dialog, null, 0, null, maxHeight, new ActionTask2(confirmButton, dialog, bodyScroll, 11), 124);
            confirmButton.setOnClickListener(new DismissOnClick(dialog, 3));
        }
        AlertDialog alertDialog = (AlertDialog) this.secondary;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.secondary = dialog;
        dialog.setOnDismissListener(new DialogDismissListener2(this, dialog, teleprompterText, null));
        dialog.show();
    }

    /**
     * Installs that stored a wrapped or legacy key keep an AES key wrapped by a keystore RSA pair;
     * all others use an AES key held in the Android keystore.
     */
    public SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher;
        KeyStore keyStore;
        String alias = (String) this.tertiary;
        SharedPreferences prefs = (SharedPreferences) this.secondary;
        boolean hasWrapped = prefs.contains("wrapped_key");
        SecretKey secretKey;
        if (!hasWrapped && !prefs.contains("legacy_key")) {
            // On this path the AES key never leaves the keystore. GCM with no padding matches what
            // decryptGcm expects.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key aesKey = keyStore.getKey(alias, null);
            secretKey = aesKey instanceof SecretKey ? (SecretKey) aesKey : null;
            if (secretKey != null) {
                return secretKey;
            }

            KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyGen.init(new KeyGenParameterSpec.Builder(
                    alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            SecretKey newKey = keyGen.generateKey();
            Intrinsics.checkNotNullExpressionValue(newKey, "generateKey(...)");
            return newKey;
        }

        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String rsaAlias = alias + ".rsa";
        String wrappedKey = prefs.getString("wrapped_key", null);
        // If the RSA pair is gone while a wrapped key is stored, the AES key cannot be unwrapped.
        // So this fails rather than generating a new pair that would not match it.
        if (!keyStore.containsAlias(rsaAlias)) {
            if (wrappedKey != null) {
                throw new IllegalStateException("账号加密密钥已丢失，请重新登录");
            }
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // The self-signed certificate is valid from now for 30 years.
            endDate.add(Calendar.YEAR, 30);
            KeyPairGenerator rsaGen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            rsaGen.initialize(new KeyPairGeneratorSpec.Builder((MainActivity) this.primary)
                    .setAlias(rsaAlias)
                    .setSubject(new X500Principal("CN=HongguoTV"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(startDate.getTime())
                    .setEndDate(endDate.getTime())
                    .build());
            rsaGen.generateKeyPair();
        }

        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The stored key is Base64 and is unwrapped with the keystore private key on every call.
        if (wrappedKey != null) {
            cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(rsaAlias, null));
            return new SecretKeySpec(cipher.doFinal(Base64.decode(wrappedKey, Base64.NO_WRAP)), "AES");
        }

        // A legacy raw key is reused; otherwise 32 random bytes make a new AES-256 key. Either way
        // it is wrapped with the public key.
        String legacyKey = prefs.getString("legacy_key", null);
        byte[] rawKey = legacyKey != null ? Base64.decode(legacyKey, Base64.NO_WRAP) : null;
        if (rawKey == null) {
            rawKey = new byte[32];
            new SecureRandom().nextBytes(rawKey);
        }
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(rsaAlias).getPublicKey());
        // wrapped_key is written and legacy_key removed in one synchronous commit, so later calls
        // take the unwrap path. If the commit fails, the key is not returned, so nothing is
        // encrypted under a key that was never stored.
        boolean saved = prefs.edit()
                .putString("wrapped_key", Base64.encodeToString(cipher.doFinal(rawKey), Base64.NO_WRAP))
                .remove("legacy_key")
                .commit();
        if (!saved) {
            throw new IllegalStateException("初始化账号加密密钥失败");
        }
        return new SecretKeySpec(rawKey, "AES");
    }

    public TextView createTextView(String text, float sp) {
        TextView textView = new TextView((MainActivity) this.primary);
        textView.setText(text);
        textView.setTextSize(sp);
        textView.setTextColor(ThemePalette.primaryTextColor());
        textView.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        return textView;
    }

    public AccountCredentials readSession() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String wrapped;
        boolean legacyFormat;
        SharedPreferences prefs = (SharedPreferences) this.secondary;
        wrapped = prefs.getString("session", null);
        if (wrapped == null) {
            // With no stored session this returns null without touching the keystore.
            return null;
        }

        byte[] raw = Base64.decode(wrapped, Base64.NO_WRAP);
        // A valid record needs at least a 12-byte IV plus the 16-byte GCM tag, so 28 bytes is the
        // shortest accepted input, and it holds an empty plaintext.
        if (raw.length < 12 + 16) {
            throw new IllegalArgumentException("登录态数据不完整");
        }

        // This is read before getOrCreateKey, which may swap legacy_key for wrapped_key. That swap
        // leaves this flag the same either way.
        legacyFormat = prefs.contains("wrapped_key") || prefs.contains("legacy_key");
        SecretKey secretKey = getOrCreateKey();
        byte[] plaintext;
        try {
            plaintext = decryptGcm(raw, secretKey, legacyFormat, 12);
        } catch (GeneralSecurityException exception) {
            // Sessions under a wrapped key may carry a 16-byte IV instead.
            if (!legacyFormat || raw.length < 32) {
                throw exception;
            }
            plaintext = decryptGcm(raw, secretKey, legacyFormat, 16);
        }

        JSONObject json = new JSONObject(new String(plaintext, Charsets.UTF_8));
        JSONObject deviceJson = json.optJSONObject("device");
        if (deviceJson == null) {
            deviceJson = new JSONObject();
        }

        // cookie is required, and getString throws if it is missing. device is optional and yields
        // no headers when absent. The headers keep the JSON key order.
        String cookie = json.getString("cookie");
        Intrinsics.checkNotNullExpressionValue(cookie, "getString(...)");
        String deviceId = JsonUtils.readString("deviceId", json);
        String installId = JsonUtils.readString("installId", json);

        Sequence deviceKeys = SequencesKt.asSequence(deviceJson.keys());
        Map deviceHeaders = new LinkedHashMap<>();
        for (Iterator keyIt = deviceKeys.iterator(); keyIt.hasNext();) {
            Object key = keyIt.next();
            deviceHeaders.put(key, deviceJson.getString((String) key));
        }

        return new AccountCredentials(cookie, deviceId, installId, deviceHeaders);
    }

    /**
     * The inverse of readSession: {cookie, deviceId, installId, device} encrypted with AES/GCM under
     * getOrCreateKey, stored as Base64 (NO_WRAP) of IV(12) followed by ciphertext and tag, in one
     * synchronous commit. A failed commit throws IllegalStateException.
     */
    public void writeSession(AccountCredentials credentials) throws GeneralSecurityException, IOException, JSONException {
        SharedPreferences prefs = (SharedPreferences) this.secondary;
        // Below API 23 the keystore cannot hold an AES key: seed a raw key that getOrCreateKey
        // wraps with the keystore RSA pair.
        if (Build.VERSION.SDK_INT < 23 && !prefs.contains("wrapped_key") && !prefs.contains("legacy_key")) {
            byte[] seed = new byte[32];
            new SecureRandom().nextBytes(seed);
            if (!prefs.edit().putString("legacy_key", Base64.encodeToString(seed, Base64.NO_WRAP)).commit()) {
                throw new IllegalStateException("初始化账号加密密钥失败");
            }
        }
        boolean legacyFormat = prefs.contains("wrapped_key") || prefs.contains("legacy_key");
        SecretKey secretKey = getOrCreateKey();
        JSONObject device = new JSONObject();
        for (Object entry : credentials.device.entrySet()) {
            device.put(String.valueOf(((Map.Entry) entry).getKey()), String.valueOf(((Map.Entry) entry).getValue()));
        }
        JSONObject json = new JSONObject().put("cookie", credentials.cookie).put("deviceId", credentials.deviceId)
                .put("installId", credentials.installId).put("device", device);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] iv;
        if (legacyFormat) {
            iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
        } else {
            // A keystore key picks its own random IV.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            iv = cipher.getIV();
        }
        byte[] sealed = cipher.doFinal(json.toString().getBytes(Charsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        if (!prefs.edit().putString("session", Base64.encodeToString(out, Base64.NO_WRAP)).commit()) {
            throw new IllegalStateException("登录状态保存失败");
        }
    }

    public void removeCodec(MediaCodec mediaCodec) {
        // Only codecs still tracked in the set reach the controller. The controller is null until
        // configureLoudness runs.
        if (((HashSet) this.primary).remove(mediaCodec)) {
            LoudnessCodecController loudnessCodecController = (LoudnessCodecController) this.tertiary;
            if (loudnessCodecController != null) {
                loudnessCodecController.removeMediaCodec(mediaCodec);
            }
        }
    }

    public void configureLoudness(int i) {
        LoudnessCodecController loudnessCodecController = (LoudnessCodecController) this.tertiary;
        if (loudnessCodecController != null) {
            loudnessCodecController.close();
            // The slot is cleared before create, so if creating the new controller throws, no
            // closed controller stays referenced.
            this.tertiary = null;
        }
        LoudnessCodecController controller = LoudnessCodecController.create(i, MoreExecutors.directExecutor(), new LoudnessListener(this));
        this.tertiary = controller;
        Iterator it = ((HashSet) this.primary).iterator();
        while (it.hasNext()) {
            // Codecs the new controller rejects are dropped from the set, so removeCodec later
            // skips them.
            if (!controller.addMediaCodec((MediaCodec) it.next())) {
                it.remove();
            }
        }
    }

    public MultiStateHolder(TextView button, ProgressBar progress, TextView message) {
        this.kind = 8;
        Intrinsics.checkNotNullParameter(button, "button");
        this.primary = button;
        this.secondary = progress;
        this.tertiary = message;
    }

    public MultiStateHolder(MainActivity activity, int i) {
        this.kind = i;
        switch (i) {
            case 10:
                this.primary = activity;
                return;
            default:
                this.primary = activity;
                // Every kind except 10 also gets the account preferences and the key alias that
                // getOrCreateKey and readSession read.
                this.secondary = activity.getSharedPreferences("cloud_account_secure", 0);
                this.tertiary = "hongguotv.cloud.account.v1";
                return;
        }
    }

    public MultiStateHolder(ArrayList arrayList) {
        this.kind = 11;
        // The caller's list is copied, so later changes to it cannot shift cue indices against the
        // time pairs.
        this.primary = Collections.unmodifiableList(new ArrayList<>(arrayList));
        this.secondary = new long[arrayList.size() * 2];
        for (int i = 0; i < arrayList.size(); i++) {
            WebvttCueInfo timedCue = (WebvttCueInfo) arrayList.get(i);
            int offset = i * 2;
            long[] times = (long[]) this.secondary;
            times[offset] = timedCue.startTimeUs;
            times[offset + 1] = timedCue.endTimeUs;
        }
        long[] times = (long[]) this.secondary;
        long[] copyOf = Arrays.copyOf(times, times.length);
        // Cues [0, 5] and [2, 3] give secondary {0, 5, 2, 3} and tertiary {0, 2, 3, 5}.
        this.tertiary = copyOf;
        Arrays.sort(copyOf);
    }

    public MultiStateHolder(int i) {
        this.kind = i;
        switch (i) {
            case 12:
                {
                    // The map and reference queue are assigned before the task starts, since the
                    // task receives this holder.
                    Executor newSingleThreadExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
                    this.primary = new HashMap();
                    this.secondary = new ReferenceQueue();
                    newSingleThreadExecutor.execute(new DispatchRunnable(6, this));
                    return;
                }
            case 14:
                // Kind 14 leaves all three slots null.
                return;
            default:
                {
                    LoudnessParameterUpdateListener listener = LoudnessParameterUpdateListener.DEFAULT;
                    // The loudness controller in tertiary stays null until configureLoudness runs.
                    this.primary = new HashSet();
                    this.secondary = listener;
                    return;
                }
        }
    }

    public MultiStateHolder(ObjectPool pool, InstanceFactory factory, ByteString byteString) {
        this.kind = 6;
        this.tertiary = pool;
        this.primary = factory;
        this.secondary = byteString;
    }

    public MultiStateHolder(AudioProcessor[] processors) {
        this.kind = 0;
        SilenceSkippingAudioProcessor silenceSkipper = new SilenceSkippingAudioProcessor();
        SonicAudioProcessor sonic = new SonicAudioProcessor();
        // Speed and pitch of 1 mean no change. Formats start unset and buffers empty until
        // configured.
        // (media3's constructor also leaves the formats unset and the buffers empty.)
        sonic.setSpeed(1.0f);
        sonic.setPitch(1.0f);
        sonic.setOutputSampleRateHz(-1);
        // The chain is the given processors followed by the silence skipper and Sonic. Two
        // processors give 4 entries, with the added ones at indices 2 and 3.
        AudioProcessor[] chain = new AudioProcessor[processors.length + 2];
        this.primary = chain;
        System.arraycopy(processors, 0, chain, 0, processors.length);
        this.secondary = silenceSkipper;
        this.tertiary = sonic;
        chain[processors.length] = silenceSkipper;
        chain[processors.length + 1] = sonic;
    }

    public MultiStateHolder(InputStream stream, ArrayList parsers, ArrayPool arrayPool) {
        this.kind = 4;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.secondary = arrayPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.tertiary = parsers;
        this.primary = new InputStreamRewinder(stream, arrayPool);
    }

    public MultiStateHolder(ResourceEngine engine, ResourceCallback callback, LoadJob job) {
        this.kind = 15;
        this.tertiary = engine;
        this.secondary = callback;
        this.primary = job;
    }

    public MultiStateHolder(AudioTrack audioTrack, AudioCapabilitiesReceiver output) {
        this.kind = 1;
        this.primary = audioTrack;
        this.secondary = output;
        this.tertiary = new RoutingListener(this);
        // Looper.myLooper() is null on a thread without a looper, which makes this Handler
        // constructor throw. So kinds 1 and 2 must be built on a looper thread, and their
        // callbacks run on it.
        Handler handler = new Handler(Looper.myLooper());
        audioTrack.addOnRoutingChangedListener((RoutingListener) this.tertiary, handler);
    }

    public MultiStateHolder(AudioTrackSink sink) {
        this.kind = 2;
        this.tertiary = sink;
        this.primary = new Handler(Looper.myLooper());
        this.secondary = new StreamEventCallback(this);
    }

    // The library roles below keep the names this class uses. Where media3 or Glide has the type in
    // public, it extends or calls that type; where the library keeps the role private (Glide's
    // EngineResource, ActiveResources.ResourceWeakReference, EngineJob, FactoryPools.FactoryPool and
    // StateVerifier.setRecycled; media3's anonymous audio callbacks), it is a small stand-in here.

    /** Orders WebVTT cues by start time (kind 12). */
    static final class OrderComparator implements Comparator<WebvttCueInfo> {
        final int kind;

        OrderComparator(int kind) {
            this.kind = kind;
        }

        @Override
        public int compare(WebvttCueInfo a, WebvttCueInfo b) {
            return Long.compare(a.startTimeUs, b.startTimeUs);
        }
    }

    static final class ArraySearch {
        static int binarySearchCeil(long[] array, long value, boolean inclusive) {
            return androidx.media3.common.util.Util.binarySearchCeil(array, value, inclusive, false);
        }
    }

    /** Glide's ByteBufferUtil under the names of the header-reader role (kind 3). */
    static final class BufferUtils {
        static final int bufferSize = 16384;

        static ByteBuffer rewind(ByteBuffer buffer) {
            return ByteBufferUtil.rewind(buffer);
        }
    }

    static final class BufferInputStream extends FilterInputStream {
        BufferInputStream(ByteBuffer buffer) {
            super(ByteBufferUtil.toStream(buffer));
        }
    }

    /** androidx Pools.Pool and Glide's FactoryPools.Factory for the pool role (kind 6). */
    interface ObjectPool extends Pool {
    }

    interface InstanceFactory extends FactoryPools.Factory {
    }

    /** A pooled object's recycled flag (Glide's StateVerifier, whose setter is not public). */
    interface Poolable {
        RecycleState getStateVerifier();
    }

    static final class RecycleState {
        public volatile boolean released;
    }

    /** Glide's FactoryPools.Resetter: kind 8 keeps the instance, the others empty a pooled list. */
    static final class ByteString implements FactoryPools.Resetter {
        final int kind;

        ByteString(int kind) {
            this.kind = kind;
        }

        @Override
        public void reset(Object obj) {
            if (kind != 8) {
                ((List) obj).clear();
            }
        }
    }

    /** Receives released resources (Glide's EngineResource.ResourceListener, kinds 12 and 15). */
    interface ResourceEngine {
        void onResourceReleased(com.bumptech.glide.load.Key key, CachedResource resource);
    }

    /** A resource with its key and cache flags (Glide's EngineResource). */
    static final class CachedResource implements Resource {
        final Resource resource;
        final boolean memoryCacheable;
        final boolean recyclable;
        final com.bumptech.glide.load.Key key;
        final ResourceEngine listener;

        CachedResource(Resource resource, boolean memoryCacheable, boolean recyclable, com.bumptech.glide.load.Key key, ResourceEngine listener) {
            this.resource = Preconditions.checkNotNull(resource);
            this.memoryCacheable = memoryCacheable;
            this.recyclable = recyclable;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public Class getResourceClass() {
            return resource.getResourceClass();
        }

        @Override
        public Object get() {
            return resource.get();
        }

        @Override
        public int getSize() {
            return resource.getSize();
        }

        @Override
        public void recycle() {
            if (recyclable) {
                resource.recycle();
            }
        }
    }

    /** A weak reference to an active resource that keeps what cleanUpResource needs (kind 12). */
    public static final class ResourceRef extends WeakReference<CachedResource> {
        final com.bumptech.glide.load.Key key;
        final boolean cacheable;
        Resource resource;

        ResourceRef(com.bumptech.glide.load.Key key, CachedResource referent, ReferenceQueue queue) {
            super(referent, queue);
            this.key = Preconditions.checkNotNull(key);
            this.cacheable = referent.memoryCacheable;
            this.resource = referent.memoryCacheable ? Preconditions.checkNotNull(referent.resource) : null;
        }
    }

    /** The load a LoadStatus (kind 15) can detach its callback from (Glide's EngineJob). */
    interface LoadJob {
        void removeCallback(ResourceCallback callback);
    }

    /** The thread that clears dequeued references (kind 12) runs at background priority. */
    static final class WorkerThreadFactory implements ThreadFactory {
        final int kind;

        WorkerThreadFactory(int kind) {
            this.kind = kind;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, "glide-active-resources");
        }
    }

    /** Passes codec loudness updates through the holder's parameter listener (secondary). */
    static final class LoudnessListener implements LoudnessCodecController.OnLoudnessCodecUpdateListener {
        final MultiStateHolder holder;

        LoudnessListener(MultiStateHolder holder) {
            this.holder = holder;
        }

        @Override
        public Bundle onLoudnessCodecUpdate(MediaCodec codec, Bundle codecValues) {
            return ((LoudnessParameterUpdateListener) holder.secondary).onLoudnessParameterUpdate(codecValues);
        }
    }

    /** Hands the routed output device to the capabilities receiver (kind 1). */
    static final class RoutingListener implements AudioRouting.OnRoutingChangedListener {
        final MultiStateHolder holder;

        RoutingListener(MultiStateHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onRoutingChanged(AudioRouting router) {
            AudioCapabilitiesReceiver receiver = (AudioCapabilitiesReceiver) holder.secondary;
            AudioDeviceInfo device = router.getRoutedDevice();
            if (receiver != null && device != null) {
                receiver.setRoutedDevice(device);
            }
        }
    }

    /** The offload side of an audio sink (media3's DefaultAudioSink keeps it private; kind 2). */
    interface AudioTrackSink {
        void onOffloadDataRequest(AudioTrack track);

        void onOffloadPresentationEnded(AudioTrack track);
    }

    /** Forwards offloaded-track stream events to the sink in tertiary (kind 2). */
    static final class StreamEventCallback extends AudioTrack.StreamEventCallback {
        final MultiStateHolder holder;

        StreamEventCallback(MultiStateHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onDataRequest(AudioTrack track, int sizeInFrames) {
            ((AudioTrackSink) holder.tertiary).onOffloadDataRequest(track);
        }

        @Override
        public void onPresentationEnded(AudioTrack track) {
            ((AudioTrackSink) holder.tertiary).onOffloadPresentationEnded(track);
        }

        @Override
        public void onTearDown(AudioTrack track) {
            ((AudioTrackSink) holder.tertiary).onOffloadDataRequest(track);
        }
    }

    /**
     * A digit key of the episode-number pad (ClickHandler, KeyPadListener): the first key after the
     * pad opens replaces the preset number, later keys append, up to the six digits the "定位" check
     * accepts. The hint goes back to its prompt in case a range message replaced it.
     */
    public static void applyEpisodeSelection(android.widget.TextView display, android.widget.TextView hint, Ref.BooleanRef replaceNext, Ref.ObjectRef entry, String digit) {
        String current = replaceNext.element || entry.element == null ? "" : (String) entry.element;
        replaceNext.element = false;
        if (current.length() < 6) {
            current = current + digit;
        }
        entry.element = current;
        display.setText(current);
        hint.setText("定位到该集，再按确认播放");
    }

    /** The pad's 退格 key: drops the last digit (an emptied entry shows a dash). */
    public static void applyEpisodeLabel(android.widget.TextView display, Ref.BooleanRef replaceNext, Ref.ObjectRef entry) {
        replaceNext.element = false;
        String current = entry.element == null ? "" : (String) entry.element;
        if (!current.isEmpty()) {
            current = current.substring(0, current.length() - 1);
        }
        entry.element = current;
        display.setText(current.isEmpty() ? "—" : current);
    }
}
