/*
 * Drives the consultation detail screen under Robolectric. It checks that tapping a PDF attachment
 * opens the PDF viewer, and that tapping an image attachment downloads the file and then opens the
 * image viewer. The test first adds a PDF to the server's cons-302 record and opens the detail
 * screen. It taps the PDF row, then the image row. It then does the download manager's part by
 * copying the requested URL to the expected external-storage path and sending the completion
 * broadcast to every matching receiver. The intent queued after that is built as the viewer, which
 * must show a drawable, and nothing else may be queued.
 */
package com.daltetix.consultation.newer;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.consultation.detail.ConsultationDetailActivity;
import com.daltetix.consultation.displayContent.DisplayImageActivity;
import com.daltetix.consultation.displayContent.DisplayPdfActivity;
import com.daltetix.consultation.network.RetrofitHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import unnamed.DoctorPreferences;

/** The image viewer, opened from the consultation detail's image attachment that the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * Supplies support.server, whose state is edited before the screen opens.
     */
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void anAttachedImageIsDownloadedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before any activity is built, because setup() runs onCreate and the screen
        // can make requests from there.
        RetrofitHandler.Companion.init(app);
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        // Granted up front so the image tap is not held at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty cursor means any MediaStore query on this URI finds no rows.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new RoboCursor()); // not downloaded before
        // A PDF beside the image: the PDF's download must not open the image a second time.
        for (JsonElement c : support.server.state().<JsonObject>area("newer", x -> x).getAsJsonArray("consultations")) {
            // Adds a second attachment to cons-302, so the list shows the image at position 0 and
            // the PDF at 1.
            if ("cons-302".equals(c.getAsJsonObject().get("id").getAsString())) c.getAsJsonObject().getAsJsonArray("prescriptions").add("rx-301.pdf");
        }
        // setup() takes the activity through create, start and resume; the CONSULTATION_ID extra
        // selects the record edited above.
        ConsultationDetailActivity detail = Robolectric.buildActivity(ConsultationDetailActivity.class,
                new Intent(app, ConsultationDetailActivity.class).putExtra("CONSULTATION_ID", "cons-302")).setup().get();
        RecyclerView attachments = detail.findViewById(R.id.attached_prescriptions_list);
        // Two rows: the image already on the record and the PDF added above.
        waitUntil(() -> NewerConsultationsTest.rows(attachments) == 2);
        attachments.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity removes this intent from the queue, so the final assertNull sees
        // only what the image tap and the download queued.
        assertEquals(DisplayPdfActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The image tap is expected to enqueue a download request, not to open a viewer directly.
        attachments.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The device's DownloadManager, played here: the file is fetched to Pictures/1mg/ on external storage.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is taken as count minus one. The same id goes into the completion
        // broadcast so that the receiver can match it.
        long id = downloads.getRequestCount() - 1;
        DownloadManager.Request request = downloads.getRequest(id);
        // Pictures/1mg/ plus the last segment of the request URI, so the file lands where the
        // viewer will look for it.
        File target = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES + "/1mg/" + shadowOf(request).getUri().getLastPathSegment());
        // Files.copy needs the parent directory to exist and fails if the target file already
        // exists.
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // Streams the image from the test server at the request's URI into the target file.
            Files.copy(in, target.toPath());
        }
        // Then it says so; Android hands a receiver that an activity registered that activity (Robolectric, its base context).
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Each receiver registered for ACTION_DOWNLOAD_COMPLETE gets the intent, with the detail
        // activity as its context.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(done)) receiver.onReceive(detail, done);

        // The viewer is built from the intent that the completion handling queued on the detail
        // activity.
        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ImageView image = viewer.findViewById(R.id.image_view);
        // The drawable can be set after setup returns, so the test waits for it.
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight()); // the stand-in's square
        assertNull(shadowOf(detail).getNextStartedActivity()); // one viewer for one tap
    }
}
