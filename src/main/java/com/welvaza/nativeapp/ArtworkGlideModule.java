/*
 * Configures Glide in two hooks. registerComponents builds one Downsampler from the registered
 * header parsers and Glide's bitmap and array pools, wires it into ByteBuffer and InputStream
 * decoders for Bitmap, and adds matching encoders, rewinders, loaders for File, String and Uri
 * models, and a Bitmap to BitmapDrawable transcoder. applyOptions sizes the memory cache and array
 * pool from the device memory class and sets a 128 MB disk cache.
 */
package com.welvaza.nativeapp;

import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import com.bumptech.glide.load.resource.bytes.ByteBufferRewinder;

import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.load.model.StreamEncoder;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import com.bumptech.glide.load.model.ByteBufferEncoder;

import com.bumptech.glide.load.model.FileLoader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import com.bumptech.glide.load.model.ByteBufferFileLoader;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.model.UrlUriLoader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;


import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

@com.bumptech.glide.annotation.GlideModule
public final class ArtworkGlideModule extends AppGlideModule {
    public ArtworkGlideModule() {
        super();
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        BitmapPool bitmapPool = glide.getBitmapPool();
        Intrinsics.checkNotNullExpressionValue(bitmapPool, "getBitmapPool(...)");
        ArrayPool arrayPool = glide.getArrayPool();
        Intrinsics.checkNotNullExpressionValue(arrayPool, "getArrayPool(...)");
        Resources resources = context.getResources();
        registry.register(new DefaultImageHeaderParser());
        // The Exif-based parser is added only on API 27 and up; older devices rely on the default
        // parser alone.
        if (Build.VERSION.SDK_INT >= 27) {
            registry.register(new ExifInterfaceImageHeaderParser());
        }
        List parserList = registry.getImageHeaderParsers();
        List parsers;
        synchronized (parserList) {
            parsers = parserList;
        }
        // The Downsampler needs at least one parser to read image headers, so an empty list fails
        // here before it is built.
        if (parsers.isEmpty()) {
            throw new Registry.NoImageHeaderParserException();
        }
        // One Downsampler backs both Bitmap decoders, so they share the same pools and display
        // metrics.
        Downsampler downsampler = new Downsampler(parsers, resources.getDisplayMetrics(), bitmapPool, arrayPool);
        registry.append(ByteBuffer.class, new ByteBufferEncoder());
        registry.append(InputStream.class, new StreamEncoder(arrayPool));
        registry.append("Bitmap", ByteBuffer.class, Bitmap.class, new ByteBufferBitmapDecoder(downsampler));
        registry.append("Bitmap", InputStream.class, Bitmap.class, new StreamBitmapDecoder(downsampler, arrayPool));
        BitmapEncoder bitmapEncoder = new BitmapEncoder(arrayPool);
        Registry encoderList = registry;
        synchronized (encoderList) {
            encoderList.append(Bitmap.class, bitmapEncoder);
        }
        // Rewinders let a decoder reset its ByteBuffer or InputStream after a header parser has
        // read from it.
        registry.register(new ByteBufferRewinder.Factory());
        registry.register(new InputStreamRewinder.Factory(arrayPool));
        // Each append pairs a model class with a data class; File gets both a ByteBuffer and an
        // InputStream loader.
        registry.append(File.class, ByteBuffer.class, new ByteBufferFileLoader.Factory());
        registry.append(File.class, InputStream.class, new FileLoader.StreamFactory());
        registry.append(String.class, InputStream.class, new StringLoader.StreamFactory());
        registry.append(Uri.class, InputStream.class, new UrlUriLoader.StreamFactory());
        BitmapDrawableTranscoder drawableDecoder = new BitmapDrawableTranscoder(resources);
        Registry transcoderList = registry;
        synchronized (transcoderList) {
            transcoderList.register(Bitmap.class, BitmapDrawable.class, drawableDecoder);
        }
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder glideBuilder) {
        Intrinsics.checkNotNullParameter(context, "context");
        // "activity" is the ActivityManager service name; any other result leaves am null, and the
        // defaults below apply.
        Object systemService = context.getApplicationContext().getSystemService("activity");
        ActivityManager am = null;
        if (systemService instanceof ActivityManager) {
            am = (ActivityManager) systemService;
        }
        boolean isLowRamDevice = am != null && am.isLowRamDevice();
        // Without an ActivityManager the memory class is taken as 128 MB and the device is treated
        // as not low-RAM.
        int memoryClass = am != null ? am.getMemoryClass() : 128;
        // Sizes in MB, smaller on low-RAM devices
        long bitmapMb = isLowRamDevice ? 8 : RangesKt.coerceIn(memoryClass / 6, 16, 48);
        long arrayMb = isLowRamDevice ? 4 : RangesKt.coerceIn(memoryClass / 12, 8, 24);
        // bitmapMb is a long, so the byte count is computed in long arithmetic; 32 MB becomes
        // 33554432 bytes.
        glideBuilder.setMemoryCache(new LruResourceCache(1024 * bitmapMb * 1024));
        // The pool takes an int; the largest case, 24 MB, is 25165824 bytes.
        glideBuilder.setArrayPool(new LruArrayPool((int) (1024 * arrayMb * 1024)));
        // The disk cache sits in the app's internal cache directory under "glide-artwork", capped
        // at 134217728 bytes, which is 128 MB.
        glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide-artwork", 134217728L));
    }
}
