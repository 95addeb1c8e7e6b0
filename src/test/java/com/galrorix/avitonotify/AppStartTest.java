/*
 * Checks that the default uncaught-exception handler writes a crash to the external cache folder.
 * With external storage mounted, one exception passed to the handler must leave exactly one file
 * whose name starts with "Error.", containing both the stop message and the exception text.
 */
package com.galrorix.avitonotify;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void crashIsWrittenToExternalCacheFolder() throws Exception {
        // Mounted storage is set before the crash, because the log file is expected in the
        // external cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("Сбой поиска"));

        File[] logs = context.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("Error."));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("Работа приложения прекращена"));
        assertTrue(log.contains("Сбой поиска"));
    }
}
