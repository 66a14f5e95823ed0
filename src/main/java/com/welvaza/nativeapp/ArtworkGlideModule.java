package com.welvaza.nativeapp;

import bitmap.ApiLevel27HeaderParser;
import bitmap.BitmapDownsampler;
import bitmap.BitmapEncoder;
import bitmap.ByteBufferBitmapDecoder;
import bitmap.DefaultHeaderParser;
import bitmap.StreamBitmapDecoder;

import rewind.BufferRewinderFactory;

import transcode.EntryList;
import transcode.ResourceDrawableDecoder;
import transcode.ResourceTranscoderEntry;

import encode.EncoderEntry;

import diskcache.DiskCacheFactory;

import stream.SessionIdHolder;

import file.FileLoaderFactory;

import math.MathUtils;

import model.ModelFactory;

import pool.ArrayPool;
import pool.BitmapPool;
import pool.LruArrayPool;

import memory.LruMemoryCache;

import loader.ModelLoaderFactory;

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
import com.bumptech.glide.c_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.data.g_2;

import internal.Intrinsics;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ArtworkGlideModule extends c_2 {
    public ArtworkGlideModule() {
        super(0);
    }

    @Override
    public final void D(Context context, Glide glide, Registry registry) {
        BitmapPool bitmapPool = glide.e;
        Intrinsics.checkNotNullExpressionValue(bitmapPool, "getBitmapPool(...)");
        ArrayPool arrayPool = glide.h;
        Intrinsics.checkNotNullExpressionValue(arrayPool, "getArrayPool(...)");
        Resources resources = context.getResources();
        registry.g(new DefaultHeaderParser());
        // The extra header parser is added only on API 27 and above, after the default one.
        if (Build.VERSION.SDK_INT >= 27) {
            registry.g(new ApiLevel27HeaderParser());
        }
        Object options = BitmapDownsampler.DEFAULT_OPTIONS;
        EntryList parserList = registry.g;
        ArrayList parsers;
        // Read the registry's parser list under its lock. The downsampler below shares this list.
        synchronized (parserList) {
            parsers = parserList.entries;
        }
        // Decoding needs at least one header parser, so fail fast here instead of at the first
        // image load.
        if (parsers.isEmpty()) {
            throw new k_2("Failed to find image header parser.");
        }
        // One downsampler serves both the ByteBuffer and the InputStream Bitmap decoders.
        BitmapDownsampler downsampler = new BitmapDownsampler(parsers, resources.getDisplayMetrics(), bitmapPool, arrayPool);
        registry.b(ByteBuffer.class, new ModelFactory(9));
        registry.b(InputStream.class, new SessionIdHolder(10, arrayPool));
        registry.c("Bitmap", ByteBuffer.class, Bitmap.class, new ByteBufferBitmapDecoder(downsampler));
        registry.c("Bitmap", InputStream.class, Bitmap.class, new StreamBitmapDecoder(downsampler, arrayPool));
        BitmapEncoder bitmapEncoder = new BitmapEncoder(arrayPool);
        EntryList encoderList = registry.d;
        // Registry lists are guarded by their own monitor, so appends hold it too.
        synchronized (encoderList) {
            encoderList.entries.add(new EncoderEntry(Bitmap.class, bitmapEncoder));
        }
        registry.f(new BufferRewinderFactory(0));
        registry.f(new g_2(arrayPool));
        registry.a(File.class, ByteBuffer.class, new ModelLoaderFactory(0));
        registry.a(File.class, InputStream.class, new FileLoaderFactory(new ModelFactory(10)));
        registry.a(String.class, InputStream.class, new ModelLoaderFactory(1));
        registry.a(Uri.class, InputStream.class, new ModelLoaderFactory(2));
        ResourceDrawableDecoder drawableDecoder = new ResourceDrawableDecoder(resources, 0);
        EntryList transcoderList = registry.f;
        synchronized (transcoderList) {
            transcoderList.entries.add(new ResourceTranscoderEntry(Bitmap.class, BitmapDrawable.class, drawableDecoder));
        }
    }

    @Override
    public final void b(Context context, GlideBuilder glideBuilder) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getSystemService may return null or another type. The instanceof check covers both, and
        // the code falls back to defaults.
        Object systemService = context.getApplicationContext().getSystemService("activity");
        ActivityManager am = null;
        if (systemService instanceof ActivityManager) {
            am = (ActivityManager) systemService;
        }
        boolean isLowRamDevice = am != null && am.isLowRamDevice();
        // 128 is used when no ActivityManager is available. Integer division then gives 128/6 = 21
        // and 128/12 = 10, both inside their bounds.
        int memoryClass = am != null ? am.getMemoryClass() : 128;
        // Sizes in MB, smaller on low-RAM devices
        long bitmapMb = isLowRamDevice ? 8 : MathUtils.clamp(memoryClass / 6, 16, 48);
        long arrayMb = isLowRamDevice ? 4 : MathUtils.clamp(memoryClass / 12, 8, 24);
        // MB to bytes in long arithmetic, e.g. 21 MB gives 1024 * 21 * 1024 = 22,020,096 bytes.
        // Low-RAM devices get 8 MB here and 4 MB for arrays.
        glideBuilder.f = new LruMemoryCache(1024 * bitmapMb * 1024);
        glideBuilder.d = new LruArrayPool(1024 * arrayMb * 1024);
        // Disk cache capped at 134217728 bytes, which is 128 * 1024 * 1024.
        glideBuilder.i = new DiskCacheFactory(context, "glide-artwork", 134217728L);
    }
}
