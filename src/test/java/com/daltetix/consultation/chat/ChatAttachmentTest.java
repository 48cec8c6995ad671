/*
 * Tests chat attachments end to end. A picked PDF and a camera photo are each uploaded to
 * conversation C1001 and appear as one new message row. Tapping a sent document downloads it
 * through DownloadManager and opens one viewer. Activity results, permissions, the camera's file
 * and the download's completion are simulated with Robolectric shadows, while the upload itself
 * goes to BackendServer. Each test closes its activities at the end.
 */
package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.ChatStore;

/** A document picked from the gallery or a camera photo is uploaded into the chat; opening a document downloads and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentTest {
    @Rule public TestSupport support = new TestSupport();

    /** FileProvider keeps its roots in a static map; each Robolectric test has other data directories. */
    @org.junit.After
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void aPickedPdfIsUploadedAsABubbleAndOpensInTheViewer() throws Exception {
        ChatActivity chat = openFirstRow();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // The chat opens with 20 rows bound, so a successful upload must add exactly one.
        waitUntil(() -> count(messages) == 20);
        chat.findViewById(R.id.attach).performClick();
        chat.findViewById(R.id.upload_doc).performClick();
        // Attach, then upload_doc, opens the source dialog; choosing gallery starts a GET_CONTENT
        // picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File pdf = new File(chat.getCacheDir(), "report.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 blood test".getBytes());
        // Returns a file Uri as the picker's result. The file's bytes begin with a PDF header
        // line.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        // Waits for 27 stored messages and 21 rows, meaning one new message on the server and one
        // new bubble. Index 26 is the upload.
        waitUntil(() -> c.messages.size() == 27 && count(messages) == 21);
        ChatStore.Attachment stored = c.messages.get(26).attachments.get(0);
        // The store keeps the PDF with kind "other" and type "pdf", while the camera test below
        // expects type "image".
        assertEquals("other", stored.kind);
        assertEquals("pdf", stored.type());

        // Storage reading is granted before the tap, so opening the document goes on to a download
        // instead of waiting on a permission request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        waitUntil(() -> row(messages, 20).findViewById(R.id.doctor_msg_attachments).hasOnClickListeners()); // once sent
        View bubble = row(messages, 20).findViewById(R.id.doctor_msg_attachments);
        // A sent document shows no retry control.
        assertEquals(View.GONE, row(messages, 20).findViewById(R.id.retry_doc_image).getVisibility());
        bubble.performClick();
        bubble.performClick(); // tapped again before the first download ends: the second one is opened, once
        ShadowDownloadManager downloads = shadowOf((DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue("no download; next started: " + shadowOf(chat).peekNextStartedActivity(), downloads.getRequestCount() > 0);
        // Takes the newest request, at index request count minus one, as the download id.
        long id = downloads.getRequestCount() - 1;
        DownloadManager.Request request = downloads.getRequest(id);
        String url = shadowOf(request).getUri().toString();
        // The download fetches the stored file by its name under /attachments/.
        assertTrue(url, url.endsWith("/attachments/" + stored.name));

        String name = url.substring(url.lastIndexOf('/') + 1);
        // Writes the file into the app's folder under the public Downloads directory, where the
        // app looks after a download, because the shadow DownloadManager writes nothing.
        File target = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/1mg/" + name);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), stored.data);
        // The completion broadcast carrying the same id is what makes the app open the downloaded
        // file.
        chat.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(chat.getMainLooper()).idle();
        // The finished download opens with ACTION_VIEW and the PDF MIME type.
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(chat).getNextStartedActivity().getAction()); // then the picker's: one viewer
        ChatMessagesTest.closeAll(); // while its download receiver is still registered in this test's application
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAsAnImage() throws Exception {
        ChatActivity chat = openFirstRow();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> count(messages) == 20);
        // Camera permission is granted first, so the take-photo path goes on to start the camera.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.attach).performClick();
        chat.findViewById(R.id.upload_doc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTakePhoto).performClick();
        // The first time, a warning about visible images comes before the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay).performClick();
        // The camera is started for a result with ACTION_IMAGE_CAPTURE.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera app writes the photo to the file it was given and returns no data.
        File photo = new File(unnamed.CapturedImageStore.instance.getImagePath());
        // Writes a real 64x48 RGB JPEG to the path the app handed to the camera, so the file is a
        // valid image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        waitUntil(() -> c.messages.size() == 27 && count(messages) == 21);
        // A camera upload is stored with type "image".
        assertEquals("image", c.messages.get(26).attachments.get(0).type());
        ChatMessagesTest.closeAll();
    }
}
