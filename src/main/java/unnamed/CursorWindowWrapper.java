/*
 * Presents any cursor as a CrossProcessCursor by finding the AbstractWindowedCursor beneath its
 * CursorWrapper layers and sending window calls there. Other Cursor calls still go through the
 * wrapper given to super. The constructor unwraps and type-checks, throwing
 * IllegalArgumentException with the class name when no windowed cursor is found.
 */
package unnamed;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

public class CursorWindowWrapper extends CursorWrapper implements CrossProcessCursor {
    public AbstractWindowedCursor windowCursor;

    public CursorWindowWrapper(Cursor cursor) {
        super(cursor);
        String message;
        Cursor wrappedCursor = cursor;
        // At most ten layers are peeled; a deeper chain stops on a CursorWrapper, which fails the
        // check below and throws.
        for (int i = 0; i < 10; i++) {
            if (!(wrappedCursor instanceof CursorWrapper)) {
                break;
            }
            wrappedCursor = ((CursorWrapper) wrappedCursor).getWrappedCursor();
        }
        if (wrappedCursor instanceof AbstractWindowedCursor) {
            this.windowCursor = (AbstractWindowedCursor) wrappedCursor;
            return;
        }
        message = String.valueOf(wrappedCursor.getClass().getName());
        if (message.length() != 0) {
            message = "Unknown type: ".concat(message);
        } else {
            message = new String("Unknown type: ");
        }
        throw new IllegalArgumentException(message);
    }

    @Override
    public Cursor getWrappedCursor() {
        // Returns the innermost windowed cursor rather than the cursor passed in, so callers
        // bypass the intermediate wrappers.
        return this.windowCursor;
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        this.windowCursor.fillWindow(position, window);
    }

    @Override
    public CursorWindow getWindow() {
        return this.windowCursor.getWindow();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return this.windowCursor.onMove(oldPosition, newPosition);
    }

    public void setWindow(CursorWindow window) {
        this.windowCursor.setWindow(window);
    }
}
