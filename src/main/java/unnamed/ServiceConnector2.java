/*
 * Binder interface with one connect call taking a GmsCallbacks instance and a GetServiceRequest.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceConnector2 extends IInterface {
    void connect(GmsCallbacks callbacks, GetServiceRequest getServiceRequest);
}
