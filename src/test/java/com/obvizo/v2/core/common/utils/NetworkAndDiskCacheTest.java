/*
 * Three separate checks on the layers under the data layer. GBNetworkManager.get is run against
 * the local TestServer for a path that exists and one that doesn't. A DiskCache saves, reads back
 * and deletes a text and an object by key. A GBImageCache is filled past its size with two
 * bitmaps.
 */
package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;

import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.images.cache.GBImageCache;
import com.obvizo.v2.core.data.images.models.GBImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network layer, the disk cache and the image memory cache that the data layer rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndDiskCacheTest {

    @Test
    public void getSendsItsParametersAndGivesStatusBodyAndLastModified() throws Exception {
        // TestServer.start gives the server's base URL, which every request path below is added
        // to.
        String base = TestServer.start();
        // Parameters are passed as a map; the server's items for section 6 include "Help point
        // Termini".
        HttpResult result = GBNetworkManager.instance().get(base + "/apiv3/getItems", Collections.singletonMap("section_id", "6"));
        assertTrue(result.is2XX());
        assertTrue(Utils.getTextFromStream(result.getDownloadStream()).contains("Help point Termini"));
        // The Last-Modified header must parse to a positive timestamp.
        assertTrue(result.getLastModifiedTimestamp() > 0);

        // A null parameter map is accepted for a request that needs none.
        HttpResult missing = GBNetworkManager.instance().get(base + "/apiv3/nothing", null);
        assertFalse(missing.is2XX());
        // A 404 counts as not 2XX and also answers true to is404.
        assertTrue(missing.is404());
    }

    @Test
    public void diskCacheKeepsTextsAndObjectsUntilDeleted() {
        DiskCache cache = new DiskCache("test");
        assertTrue(cache.saveText("hello", "greeting"));
        List<String> ids = new ArrayList<>(Collections.singletonList("article_101"));
        // The object is an ArrayList, which can be serialized, holding one id.
        assertTrue(cache.saveObject(ids, "ids"));

        assertEquals("hello", cache.getText("greeting"));
        // assertEquals compares the list read back by its contents, so a new list with the same id
        // passes.
        assertEquals(ids, cache.getObject("ids"));
        // Each key is kept as one file in the cache's root folder, giving two.
        assertEquals(2, cache.getAllFilesNamesInCacheRootDirectory().size());

        assertTrue(cache.deleteFile("greeting", true));
        // After deletion the key reads as null and only the object's file is left.
        assertNull(cache.getText("greeting"));
        assertEquals(1, cache.getAllFilesNamesInCacheRootDirectory().size());
    }

    @Test
    public void imageMemoryCacheHoldsAtMostItsSizeOfBitmaps() {
        // With the sizes in these comments, two 4 MB bitmaps make 8 MB, more than the 5 MB the
        // cache holds.
        GBImageCache cache = new GBImageCache(new GBImageCache.ImageCacheParams()); // 5 MB
        for (String name : new String[] {"first", "second"}) {
            GBImageData image = new GBImageData();
            // An ARGB_8888 bitmap takes 4 bytes a pixel: 1000 × 1000 × 4 = 4,000,000 bytes.
            image.setMBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)); // 4 MB
            cache.addImageDataToCache(name, image, false);
        }
        // Adding the second bitmap pushes the cache over its size, so the first one is dropped.
        assertNull("the first bitmap made room for the second", cache.getImageDataFromCache("first", 0, 0, false));
        assertNotNull(cache.getImageDataFromCache("second", 0, 0, false));
    }
}
