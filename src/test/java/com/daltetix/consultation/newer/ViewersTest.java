package com.daltetix.consultation.newer;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.displayContent.DisplayImageActivity;
import com.daltetix.consultation.displayContent.DisplayPdfActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.AppUtils;

/** The image and PDF viewers, opened as AppUtils opens them for the detail screen's attachments. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    @Rule
    public TestSupport support = new TestSupport();

    /** Stands for the screen that opens the viewer (the consultation detail). */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anImageFileIsShown() throws Exception {
        File file = new File(host.getCacheDir(), "rx-photo.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
        AppUtils.INSTANCE.openImage(host, file);
        Intent next = shadowOf(host).getNextStartedActivity();
        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class, next).setup().get();
        ImageView image = viewer.findViewById(R.id.image_view);
        waitUntil(() -> image.getDrawable() != null);
        // Glide fits it to the view: the 3:2 shape stays.
        assertEquals(image.getDrawable().getIntrinsicWidth() * 2 / 3, image.getDrawable().getIntrinsicHeight(), 1);
    }

    /**
     * The PDF is fetched from the stand-in and handed to the viewer, whose decoder (pdfium) is native
     * code that Robolectric cannot load: the viewer's load ends there, in an UnsatisfiedLinkError.
     */
    @Test
    public void aPdfIsFetchedAndHandedToTheViewer() {
        AppUtils.INSTANCE.openPdf(host, support.server.baseUrl().replace("127.0.0.1", "localhost") + "/files/rx-301.pdf");
        Robolectric.buildActivity(DisplayPdfActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> "load pdf error".equals(l.msg)
                && l.throwable instanceof UnsatisfiedLinkError));
    }
}
