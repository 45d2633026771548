package com.rentadex.TPSIN;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform's gallery insert, recorded (set for every test in robolectric.properties): on SDK 35
 * Robolectric's legacy ImageDecoder finds no matching ImageDecoder constructor and fails to read
 * any file (and native graphics has no Linux Arm build), so the real insertImage(resolver, path,
 * ...) that the fast registration's screenshot goes through cannot run here.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowGallery {
    public static final List<String> inserted = new ArrayList<>();

    @Implementation
    protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
        inserted.add(path);
        return null;
    }
}
