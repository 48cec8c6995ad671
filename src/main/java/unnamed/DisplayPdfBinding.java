// Stands for the class Android's build generates from res/layout/display_pdf.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.daltetix.consultation.R;
import com.github.barteksc.pdfviewer.PDFView;

/** A PDF document. */
public final class DisplayPdfBinding {
    private final View root;
    public final PDFView pdfView;
    public final ProgressBar loadingView;

    private DisplayPdfBinding(View root) {
        this.root = root;
        this.pdfView = root.findViewById(R.id.pdf_view);
        this.loadingView = root.findViewById(R.id.loading_view);
    }

    public View getRoot() {
        return root;
    }

    public static DisplayPdfBinding bind(View view) {
        return new DisplayPdfBinding(view);
    }

    public static DisplayPdfBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DisplayPdfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.display_pdf, parent, attachToParent));
    }
}
