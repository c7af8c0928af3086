package com.bravimex.hub.crm.record;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * MediaStore.Images.Media.insertImage(resolver, path, ...) as on a device, for the tests only: Robolectric's
 * legacy graphics (the only ones on Arm Linux) cannot decode a file through ImageDecoder on SDK 35, so the
 * picture's row is put into the media store without decoding it.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) throws FileNotFoundException {
        if (!new File(imagePath).isFile()) {
            throw new FileNotFoundException(imagePath);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return String.valueOf(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }
}
