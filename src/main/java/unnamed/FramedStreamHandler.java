/*
 * Receives framed stream events by stream id: data, header blocks, new streams and resets.
 */
package unnamed;

import com.squareup.okhttp.internal.framed.ErrorCode;

import java.util.List;

public interface FramedStreamHandler {

    /**
     * Accepts every stream and header block and ignores resets, but still skips byteCount bytes of
     * each data frame so they are not left unread in source.
     */
    public static final FramedStreamHandler NO_OP = new FramedStreamHandler() {
        @Override
        public boolean onData(int streamId, BufferSource source, int byteCount, boolean last) {
            source.skip(byteCount);
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<FramedHeader> headers, boolean last) {
            return true;
        }

        @Override
        public boolean onStream(int streamId, List<FramedHeader> headers) {
            return true;
        }

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {
        }
    };

    boolean onData(int streamId, BufferSource source, int byteCount, boolean last);

    boolean onHeaders(int streamId, List<FramedHeader> headers, boolean last);

    void onRstStream(int streamId, ErrorCode errorCode);

    boolean onStream(int streamId, List<FramedHeader> headers);
}
